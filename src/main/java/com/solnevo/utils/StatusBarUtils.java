/*
 * Lets an activity's content draw behind the status bar. setStatusBarMode turns off
 * fitsSystemWindows on the first content child and, from KitKat on, makes the bar translucent. On
 * Lollipop and later it colours the bar and re-applies insets. On KitKat it removes an inserted
 * view and its top margin when the decor view's tag marks one, using getStatusBarHeight for the
 * margin size.
 */
package com.solnevo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtils {
    private static final int TRANSPARENT = Color.parseColor("#00000000");
    private static final int SEMI_TRANSPARENT = Color.parseColor("#30000000");

    public static void setTranslucent(Activity act) {
        setStatusBarMode(act, false);
    }

    public static void setStatusBarMode(Activity act, boolean dark) {
        Window window = act.getWindow();
        ViewGroup decorViewContent = (ViewGroup) act.findViewById(android.R.id.content);

        View contentView = decorViewContent.getChildAt(0);
        if(contentView != null) {
            android.support.v4.view.ViewCompat.setFitsSystemWindows(contentView, false);
        }
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions stop after the
        // fitsSystemWindows change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        int statusBarHeight = getStatusBarHeight(act);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (dark) {
                // With dark set, the translucent flag is cleared again and the bar is fully
                // transparent; otherwise the flag stays and the bar takes the colour from
                // adjustAlpha.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(TRANSPARENT);
            } else {
                window.setStatusBarColor(adjustAlpha(TRANSPARENT, 112));
            }

            if (contentView != null) {
                android.support.v4.view.ViewCompat.requestApplyInsets(contentView);
            }
        } else {
            ViewGroup decorViewGroupContent = (ViewGroup) window.getDecorView();
            // Runs only when the decor view's tag is Boolean true; the tag is set to false
            // afterwards, so a repeated call leaves the layout alone.
            if (decorViewGroupContent.getTag() != null &&
                    decorViewGroupContent.getTag() instanceof Boolean &&
                    (Boolean) decorViewGroupContent.getTag()) {
                //移除我们自己的内容布局
                decorViewContent.removeView(decorViewGroupContent.getChildAt(0));

                //得到正常的开发者希望使用的布局
                View realContentView = decorViewContent.getChildAt(0);
                if (realContentView != null) {
                    //重新通过LayoutParams的方式设置contentViewGroup的属性
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) realContentView.getLayoutParams();
                    if (layoutParams != null) {
                        // Example: with a 72 px status bar, a topMargin of 72 becomes 0, while a
                        // margin of 50 is left as it is.
                        if (layoutParams.topMargin >= statusBarHeight) {
                            //移除顶部边距
                            layoutParams.topMargin -= statusBarHeight;
                            realContentView.setLayoutParams(layoutParams);
                        }
                    }
                }

                decorViewGroupContent.setTag(false);
            }

        }
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the system dimension by name; if it is not found the id is 0 and the height
        // stays 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resId);
        }
        return statusBarHeight;
    }

    //按alpha/255的比例加深颜色，结果为不透明色
    private static int adjustAlpha(int color, int alpha) {
        // Each RGB channel is scaled by 1 - alpha/255 and rounded, and the input alpha is dropped.
        // With alpha 112 the factor is about 0.561, so a channel of 200 becomes 112. TRANSPARENT
        // has all channels at 0, so it gives 0xFF000000.
        float factor = 1.0F - alpha / 255.0F;
        int red = (int) ((color >> 16 & 0xff) * factor + 0.5);
        int green = (int) ((color >> 8 & 0xff) * factor + 0.5);
        int blue = (int) ((color & 0xff) * factor + 0.5);
        return 0xff000000 | red << 16 | green << 8 | blue;
    }

}
