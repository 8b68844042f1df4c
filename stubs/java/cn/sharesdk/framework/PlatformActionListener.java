/*
 * Stand-in for PlatformActionListener of ShareSDK (cn.sharesdk.framework; not served).
 * Told when OnekeyShare.show has handed the share to its platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    /**
     * Lacks ShareSDK's onError and onCancel.
     */
    void onComplete(Platform platform, int action, HashMap<String, Object> result);
}
