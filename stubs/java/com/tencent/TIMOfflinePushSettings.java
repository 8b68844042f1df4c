/*
 * Stand-in for TIMOfflinePushSettings of the Tencent IM SDK (old com.tencent.* package; not served).
 * Whether TIMManager.offlinePush(..) hands notifications to the offline push listener.
 */
package com.tencent;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
