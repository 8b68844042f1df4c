/*
 * Stand-in for TIMMessageOfflinePushSettings of the Tencent IM SDK (old com.tencent.* package; not
 * served). A message's offline push text (descr, used by TIMManager.offlinePush) and its Android
 * notify mode.
 */
package com.tencent;

public class TIMMessageOfflinePushSettings {
    public enum NotifyMode {
        Normal,
        Custom
    }

    public static class AndroidSettings {
        private NotifyMode notifyMode = NotifyMode.Normal;

        public void setNotifyMode(NotifyMode notifyMode) {
            this.notifyMode = notifyMode;
        }
    }

    private final AndroidSettings androidSettings = new AndroidSettings();
    private String descr;

    public AndroidSettings getAndroidSettings() {
        return androidSettings;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDescr() {
        return descr;
    }
}
