/*
 * Stand-in for UMessage of the Umeng push SDK (com.umeng.message.entity). The served
 * com.umeng.umsdk:push:6.0.1 is not used: PushAgent.getInstance there starts a DNS service that
 * reports to an outside server. A pushed message: its title, text and the sender's custom value.
 */
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;

    /**
     * The library builds a UMessage from a JSONObject instead.
     */
    public UMessage(String title, String text, String custom) {
        this.title = title;
        this.text = text;
        this.custom = custom;
    }
}
