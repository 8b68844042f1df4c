/*
 * Stand-in for TIMGroupSystemElem of the Tencent IM SDK (old com.tencent.* package; not served).
 * A group system notice: the group it concerns and the bytes its sender attached.
 */
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final byte[] userData;

    public TIMGroupSystemElem(String groupId, byte[] userData) {
        this.groupId = groupId;
        this.userData = userData != null ? userData : new byte[0];
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }
}
