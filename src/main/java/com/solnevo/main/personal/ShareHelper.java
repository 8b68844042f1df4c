/*
 * Shows a bottom-sheet share panel and forwards the chosen target to ShareSDK's OnekeyShare:
 * WeChat chat, WeChat Moments or Sina Weibo. Each target button sets the platform, shows the share
 * and closes the panel. One OnekeyShare is configured up front with title, text, link, callback
 * and an image. The image is the given URL or, when that is empty, a local copy of the launcher
 * icon written by getShareImagePath. shareApp calls share with fixed content that promotes the
 * app.
 */
package com.solnevo.main.personal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solnevo.R;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

    // Writes the launcher icon to a cache file once and returns its path; "" if storage is unavailable or writing fails.
    private static String getShareImagePath(Context context) {
        String emptyPath = "";
        // Without mounted external storage nothing is written, and the caller receives the empty
        // path.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return emptyPath;
        }
        File file = new File(CacheDirUtils.getCacheDirectory(context.getApplicationContext()), "info_cd120_share_temporary.png");
        FileOutputStream fileOutputStream = null;
        try {
            // An existing file is returned as is, so the icon is encoded only on the first call
            // and later calls skip decoding entirely.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                fileOutputStream = new FileOutputStream(file);

                // If decoding yields no bitmap, the newly created file stays empty and its path is
                // still returned.
                if (bitmap != null) {
                    // PNG is lossless, so the quality value 90 has no effect. A false return is
                    // turned into an exception so that the catch removes the file.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    bitmap.recycle();
                    if (!written) {
                        throw new IOException("share icon not written");
                    }
                }
            }
            return file.getAbsolutePath();

        } catch (Exception e) {
            // A file left partly written would be reused by every later share, so it is removed.
            file.delete();
            return emptyPath;
        } finally {
            // The stream is closed on the success and the failure path alike; an error while
            // closing is only printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Each call builds a new panel and a new OnekeyShare, captured by the button listeners below.
     */
    public static void share(final Context context, String title, String text, String url, String imageUrl, PlatformActionListener platformActionListener) {

        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);

        final Dialog dialog = DialogUtils.INSTANCE.showBottomDialog(context, view);

        final OnekeyShare oneKeyShare = new OnekeyShare();

        oneKeyShare.setTheme(OnekeyShareTheme.CLASSIC);

        oneKeyShare.disableSSOWhenAuthorize();

        oneKeyShare.setTitle(title);

        oneKeyShare.setText(text);

        // TextUtils.isEmpty treats null and "" alike, so both fall back to the launcher icon file.
        if (TextUtils.isEmpty(imageUrl)) {

            oneKeyShare.setImagePath(getShareImagePath(context));

        } else {
            oneKeyShare.setImageUrl(imageUrl);
        }

        oneKeyShare.setCallback(platformActionListener);

        oneKeyShare.setUrl(url);

        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every target button reuses the same configured OnekeyShare; only the platform
                // set before show differs.
                oneKeyShare.setPlatform(Wechat.NAME);
                oneKeyShare.show(context);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.wechat_moment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oneKeyShare.setPlatform(WechatMoments.NAME);
                oneKeyShare.show(context);
                dialog.dismiss();

            }
        });

        view.findViewById(R.id.sina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oneKeyShare.setPlatform(SinaWeibo.NAME);
                oneKeyShare.show(context);
                dialog.dismiss();

            }
        });

        // Cancel only closes the panel, so nothing is shared.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes an empty image URL, so the launcher icon is used, and a null callback.
     */
    public static void shareApp(Context context) {

        share(context, "健康助手", "使用健康助手在线问诊,专属医生跟踪管理您的健康", "https://app.example/appinstall", "", null);
    }

}
