/*
 * Stand-in for Platform of ShareSDK (cn.sharesdk.framework; not served).
 * A share target, known by its name (Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME).
 */
package cn.sharesdk.framework;

/**
 * A concrete class here; ShareSDK's Platform is abstract.
 */
public class Platform {
    /** The action code that PlatformActionListener gets for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
