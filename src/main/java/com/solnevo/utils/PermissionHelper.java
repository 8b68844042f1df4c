/*
 * Requests Android runtime permissions for an activity through RxPermissions and, unless the
 * outcome is a full grant, explains it in one reusable alert dialog. requestPermissions handles a
 * single combined result. A grant calls the callback, but a granted camera request is first
 * checked by opening the camera. A denial that may still be explained offers to ask again, and any
 * other denial points to the system settings. The RxPermissions object and the dialog are built on
 * first use and kept for the helper's life, and instances come from FACTORY.create.
 */
package com.solnevo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Arrays;

import io.reactivex.functions.Consumer;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PermissionHelper {
    static final KProperty[] delegatedProperties;
    /**
     * Both lazies are filled on first access rather than in the constructor, and are read through
     * getRxPermissions and getDialog.
     */
    private final Lazy rxPermissionsLazy;
    private final Lazy dialogLazy;
    private final FragmentActivity activity;
    public static final Factory FACTORY;

    /**
     * callback.onGranted runs only on the granted path, and every other path ends in the dialog. Each
     * use of permission passes a fresh copy of the array.
     */
    public final void requestPermissions(final PermissionCallback callback, final String... permission) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // requestEachCombined merges the outcome of all requested permissions into one Permission,
        // so accept handles a single result per request.
        this.getRxPermissions().requestEachCombined(Arrays.copyOf(permission, permission.length)).subscribe(new Consumer() {
            public final void accept(Permission result) {
                if(result.granted) {
                    // A camera grant alone is not enough: checkCamera must also open the camera,
                    // otherwise the settings message is shown even though the system reports the
                    // permission granted.
                    if(!ArraysKt.contains(permission, "android.permission.CAMERA") || PermissionHelper.this.checkCamera()) {
                        callback.onGranted();
                        return;
                    }

                    // The dialog is shared between calls, so the message and positive button are
                    // set again on every path before show; the negative button set at creation
                    // stays.
                    PermissionHelper.this.getDialog().setMessage("摄像头权限被拒绝，请到系统设置中手动打开相应权限。");
                    PermissionHelper.this.getDialog().setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_SETTINGS");
                            // A null resolveActivity means no activity can handle the intent, and
                            // starting it would throw ActivityNotFoundException, so it is skipped
                            // and the dialog just closes.
                            if(intent.resolveActivity(PermissionHelper.this.activity.getPackageManager()) != null) {
                                PermissionHelper.this.activity.startActivity(intent);
                            }

                            dialog.cancel();
                        }
                    });
                } else if(result.shouldShowRequestPermissionRationale) {
                    PermissionHelper.this.getDialog().setMessage("华医通需要" + PermissionHelper.this.buildPermissionNames(Arrays.copyOf(permission, permission.length)) + "方可进行下一步操作");
                    PermissionHelper.this.getDialog().setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.this.requestPermissions(callback, Arrays.copyOf(permission, permission.length));
                            dialog.cancel();
                        }
                    });
                } else {
                    // Denied with no rationale to show, as happens after the user chose not to be
                    // asked again; only the settings screen can change the permission then.
                    PermissionHelper.this.getDialog().setMessage(PermissionHelper.this.buildPermissionNames(Arrays.copyOf(permission, permission.length)) + "被拒绝，请到系统设置中手动打开相应权限。");
                    PermissionHelper.this.getDialog().setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_SETTINGS");
                            if(intent.resolveActivity(PermissionHelper.this.activity.getPackageManager()) != null) {
                                PermissionHelper.this.activity.startActivity(intent);
                            }

                            dialog.cancel();
                        }
                    });
                }

                // show opens the dialog only if it is not already on screen, so a result arriving
                // while it is open just updates its text and button.
                PermissionHelper.this.show();
            }

            @Override
            public void accept(Object result) {
                // Bridge for the raw Consumer type: casts the emitted item and forwards it to the
                // typed accept.
                this.accept((Permission)result);
            }
        });
    }

    /**
     * Maps each permission string to a readable label, appends a separator after each label, then
     * deletes the last character. Duplicates are kept, so fine and coarse location together
     * produce the same location label twice. An unknown permission contributes an empty label plus
     * its separator.
     */
    private final String buildPermissionNames(String... permission) {
        StringBuilder builder = new StringBuilder();
        String[] permissions = permission;
        int length = permission.length;

        for(int i = 0; i < length; ++i) {
            String s = permissions[i];
            String name;
            switch(s) {
                case "android.permission.ACCESS_FINE_LOCATION":
                    name = "定位权限";
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                    name = "存储权限";
                    break;
                case "android.permission.ACCESS_COARSE_LOCATION":
                    name = "定位权限";
                    break;
                case "android.permission.CAMERA":
                    name = "相机权限";
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    name = "存储权限";
                    break;
                case "android.permission.RECORD_AUDIO":
                    name = "录音权限";
                    break;
                default:
                    name = "";
                    break;
            }

            builder.append(name).append("、");
        }

        CharSequence chars = builder;
        boolean isEmpty = false;
        // The builder is empty only when no permissions were given, since every element appends at
        // least the separator; then nothing is deleted and the result is empty.
        if (chars.length() == 0) {
            isEmpty = true;
        }

        // 去掉末尾多余的分隔符
        if(!isEmpty) {
            builder.deleteCharAt(builder.length() - 1);
        }

        String names = builder.toString();
        Intrinsics.checkExpressionValueIsNotNull(names, "builder.toString()");
        return names;
    }

    private final void show() {
        AlertDialog dialog = this.getDialog();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "mDialog");
        if(!dialog.isShowing()) {
            this.getDialog().show();
        }

    }

    // 尝试打开相机，判断相机是否真正可用
    private final boolean checkCamera() {
        boolean opened = false;

        try {
            // Camera.open takes the first back-facing camera and throws if it is in use or access
            // is refused; any such exception yields false. The camera is released at once so the
            // app does not hold it. A null result, which Camera.open gives when there is no
            // back-facing camera, still yields true.
            Camera camera = Camera.open();

            if(camera != null) {
                camera.release();
            }

            opened = true;
        } catch (Exception e) {
        }

        return opened;
    }

    /**
     * Index 1 of delegatedProperties belongs to the dialog lazy, and index 0 to RxPermissions.
     */
    private final AlertDialog getDialog() {
        Lazy lazy = this.dialogLazy;
        KProperty property = delegatedProperties[1];
        return (AlertDialog)lazy.getValue();
    }

    private final RxPermissions getRxPermissions() {
        Lazy lazy = this.rxPermissionsLazy;
        KProperty property = delegatedProperties[0];
        return (RxPermissions)lazy.getValue();
    }

    static {
        delegatedProperties = new KProperty[]{
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PermissionHelper.class), "mRxPermissions", "getMRxPermissions()Lcom/tbruyelle/rxpermissions2/RxPermissions;")),
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PermissionHelper.class), "mDialog", "getMDialog()Landroid/app/AlertDialog;"))};
        // FACTORY is how callers build a helper; the marker argument only selects the public
        // constructor.
        FACTORY = new Factory((DefaultConstructorMarker)null);
    }

    public PermissionHelper(FragmentActivity activity) {
        super();
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        this.activity = activity;
        this.rxPermissionsLazy = LazyKt.lazy(new RxPermissionsFactory());
        this.dialogLazy = LazyKt.lazy(new DialogFactory());
    }

    private final class RxPermissionsFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final RxPermissions create() {
            return new RxPermissions(PermissionHelper.this.activity);
        }

        RxPermissionsFactory() {
            super(0);
        }
    }

    private final class DialogFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final AlertDialog create() {
            // setCancelable(false) stops the back key and outside touches from closing the dialog,
            // so it closes only through its buttons, and each of them calls cancel.
            return new AlertDialog.Builder(PermissionHelper.this.activity).setTitle("温馨提示").setNegativeButton("取消", CancelClickListener.INSTANCE).setCancelable(false).create();
        }

        DialogFactory() {
            super(0);
        }
    }



    public interface PermissionCallback {
        void onGranted();
    }

    public static final class Factory {
        public final PermissionHelper create(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Any context other than a FragmentActivity, such as an application context, throws,
            // because the constructor needs a FragmentActivity.
            if(context instanceof FragmentActivity) {
                return new PermissionHelper((FragmentActivity)context);
            } else {
                throw new RuntimeException("Context must be activity!");
            }
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
