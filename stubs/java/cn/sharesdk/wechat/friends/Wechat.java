/*
 * Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends; not served): its name.
 */
package cn.sharesdk.wechat.friends;

/**
 * Not a Platform subclass, unlike ShareSDK's.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
