/*
 * Stand-in for OnekeyShare of ShareSDK's one-key share UI (cn.sharesdk.onekeyshare; not served).
 * No share app or network here: show(context) records what would be shared (title, text, url,
 * image path or url, platform) as getLastShare(), a copy, and reports onComplete(platform,
 * Platform.ACTION_SHARE, {}) to the callback, if one is set.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private static volatile OnekeyShare lastShare;

    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private boolean ssoDisabled;
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;
    private String platform;
    private PlatformActionListener callback;

    public OnekeyShare() {
    }

    /** What the last show(..) shared, or null when nothing was shared yet. */
    public static OnekeyShare getLastShare() {
        return lastShare;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    /** Authorisation goes through the web page instead of the platform's app. */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * context is ignored and no share menu or platform app opens; ShareSDK shows its share UI
     * here.
     */
    public void show(Context context) {
        OnekeyShare shared = new OnekeyShare();
        shared.theme = theme;
        shared.ssoDisabled = ssoDisabled;
        shared.title = title;
        shared.text = text;
        shared.url = url;
        shared.imagePath = imagePath;
        shared.imageUrl = imageUrl;
        shared.platform = platform;
        lastShare = shared;
        if (callback != null) {
            // Success is reported at once, with an empty map, on the calling thread; ShareSDK
            // reports when the platform answers and may call onError or onCancel instead.
            callback.onComplete(new Platform(platform), Platform.ACTION_SHARE, new HashMap<>());
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlatform() {
        return platform;
    }
}
