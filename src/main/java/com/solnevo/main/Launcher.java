/*
 * Shared runnable that starts the main flow through UserSession with argument 0.
 */
package com.solnevo.main;

import com.solnevo.main.common.UserSession;

final class Launcher implements Runnable {
    public static final Launcher INSTANCE = new Launcher();

    @Override
    public final void run() {
        UserSession.INSTANCE.startMain(0);
    }
}
