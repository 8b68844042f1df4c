/*
 * Stand-in for ILVCallManager of the Tencent call SDK (com.tencent.callsdk; not served).
 * Keeps the call settings and the call listeners; there is no call service behind it.
 */
package com.tencent.callsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ILVCallManager {
    private static final ILVCallManager INSTANCE = new ILVCallManager();

    private final List<ILVCallListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ILVCallConfig config;

    private ILVCallManager() {
    }

    public static ILVCallManager getInstance() {
        return INSTANCE;
    }

    public void init(ILVCallConfig config) {
        this.config = config;
    }

    public void removeCallListener(ILVCallListener listener) {
        listeners.remove(listener);
    }
}
