/*
 * Stand-in for OnekeyShareTheme of ShareSDK's one-key share UI (cn.sharesdk.onekeyshare; not served).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    /**
     * ShareSDK also has SKYBLUE.
     */
    CLASSIC
}
