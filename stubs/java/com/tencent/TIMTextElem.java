/*
 * Stand-in for TIMTextElem of the Tencent IM SDK (old com.tencent.* package; not served).
 */
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
