/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments; not served): its name.
 */
package cn.sharesdk.wechat.moments;

/**
 * Not a Platform subclass, unlike ShareSDK's.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
