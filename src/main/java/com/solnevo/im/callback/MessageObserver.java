/*
 * Observer for message changes: one call per inserted or updated HytMessage, and one for a changed
 * list of time-ordered items.
 */
package com.solnevo.im.callback;

import com.solnevo.im.db.entity.HytMessage;

import java.util.List;

public interface MessageObserver {
    void onInserted(HytMessage message);
    void onUpdated(HytMessage message);
    void onListChanged(List<? extends TimeOrdered> list);
}
