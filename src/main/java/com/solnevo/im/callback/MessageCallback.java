/*
 * Callback interface that receives one HytMessage per onMessage call.
 */
package com.solnevo.im.callback;

import com.solnevo.im.db.entity.HytMessage;

public interface MessageCallback {
    void onMessage(HytMessage message);
}
