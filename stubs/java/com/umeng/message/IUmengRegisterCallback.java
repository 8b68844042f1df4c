/*
 * Stand-in for IUmengRegisterCallback of the Umeng push SDK (com.umeng.message): what
 * PushAgent.register hands the device token to.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
