/*
 * Builds the settings screen: a fixed version label, the current image cache size, and rows that
 * open the security page, clear the image cache after a confirm dialog, open the about page, or
 * log out. Clearing calls ImageLoader to drop the cache, then re-reads and formats the size before
 * the success alert is shown. Static pass-throughs let the anonymous listeners reach the activity
 * as a BaseActivity, its startPage, and the private updateCacheSize.
 */
package com.solnevo.main.personal;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.personal.AboutUsActivity;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.DialogUtils;
import com.solnevo.utils.image.ImageLoader;

import java.util.HashMap;

public final class SettingsActivity extends BaseActivity {
    /**
     * Lazily created map from view id to its found view, used only by getViewById.
     */
    private HashMap viewCache;

    public static final BaseActivity baseActivityOf(SettingsActivity activity) {
        return activity.asBaseActivity();
    }

    public static final void refreshCacheSize(SettingsActivity activity) {
        activity.updateCacheSize();
    }

    public static final void openPage(SettingsActivity activity, Class pageClass) {
        activity.startPage(pageClass);
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_activity;
    }

    /**
     * Finds each id's view once and reuses it; a null lookup result is retried on the next call.
     */
    @Override
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void initViews() {
        setTitle("设置");
        TextView textView = (TextView) getViewById(R.id.version);
        // The version label is a fixed string, not read from the installed package.
        textView.setText("V1.1.0");
        // Filled at setup so the cache row shows a size before any clearing.
        updateCacheSize();
        ((ConstraintLayout) getViewById(R.id.security_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.openPage(SettingsActivity.this, SecurityActivity.class);
            }
        });
        ((TextView) getViewById(R.id.logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes this screen first, then ends the session through UserSession.
                SettingsActivity.this.finish();
                UserSession.INSTANCE.appLogout();
            }
        });
        ((ConstraintLayout) getViewById(R.id.clear_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The clear runs only in the confirm button's handler, so dismissing the dialog
                // leaves the cache untouched.
                DialogUtils.INSTANCE.showConfirmWithCancel(SettingsActivity.baseActivityOf(SettingsActivity.this), "是否清除缓存？", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        ImageLoader.INSTANCE.clearCache(SettingsActivity.baseActivityOf(SettingsActivity.this));
                        // Re-read right after clearing, so the row shows the size that remains
                        // rather than the stale value.
                        SettingsActivity.refreshCacheSize(SettingsActivity.this);
                        DialogUtils.INSTANCE.showAlert(SettingsActivity.baseActivityOf(SettingsActivity.this), "清除缓存成功");
                    }
                }, null);
            }
        });
        ((ConstraintLayout) getViewById(R.id.aboutus_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.openPage(SettingsActivity.this, AboutUsActivity.class);
            }
        });
    }

    /**
     * Asks ImageLoader for the cache size, formats it with CacheDirUtils.formatSize and writes it
     * to the cache row.
     */
    private final void updateCacheSize() {
        TextView textView = (TextView) getViewById(R.id.cache);
        textView.setText(CacheDirUtils.formatSize(ImageLoader.INSTANCE.getCacheSize(asBaseActivity())));
    }
}
