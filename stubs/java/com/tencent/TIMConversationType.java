/*
 * Stand-in for TIMConversationType of the Tencent IM SDK (old com.tencent.* package; not served).
 */
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group,
    System
}
