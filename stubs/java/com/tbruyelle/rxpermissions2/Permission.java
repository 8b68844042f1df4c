/*
 * Stand-in for Permission of RxPermissions (com.tbruyelle.rxpermissions2:rxpermissions), which is
 * not served. The answer for one permission (or, from requestEachCombined, for several at once).
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    /** True when refused but Android would still show the request dialog again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
