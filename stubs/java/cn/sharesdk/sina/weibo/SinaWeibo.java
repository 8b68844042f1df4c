/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo; not served): its name.
 */
package cn.sharesdk.sina.weibo;

/**
 * Not a Platform subclass, unlike ShareSDK's.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
