/*
 * Stand-in for TIMCustomElem of the Tencent IM SDK (old com.tencent.* package; not served).
 * An element carrying the app's own bytes (here the JSON payload of a message).
 */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
