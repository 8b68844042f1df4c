/*
 * Shows the user's avatar from a URL and lets them replace it by picking an image and cropping it.
 * Launcher.start opens the screen for a result with the current image URL as "data". Selecting any
 * menu item opens ImagePicker, whose chosen path goes through startCrop to launchCrop, which asks
 * a crop activity to write a square JPEG into the cache directory. onActivityResult records that
 * file as resultPath and displays it. finish always returns RESULT_OK with resultPath, which is
 * null when no crop has succeeded.
 */
package com.solnevo.main.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.image.ImageLoader;
import com.solnevo.utils.picker.ImagePicker;
import com.solnevo.utils.picker.PathListener;

import java.io.File;
import java.util.HashMap;

/**
 * 头像界面
 */
public final class PortraitActivity extends BaseActivity {

    /**
     * The only Launcher, since its constructor is private.
     */
    public static final Launcher launcher;
    /**
     * Path of the latest successful crop; null until one succeeds, and returned to the caller in
     * finish.
     */
    private String resultPath;
    private HashMap viewCache;
    /**
     * Request code that marks results from the crop activity.
     */
    private final int cropRequestCode = 19;
    /**
     * Name of the file the pending or latest crop writes to. Empty until the first crop is
     * launched.
     */
    private String cropFileName = "";

    public static final class Launcher {
        private Launcher() {
        }

        public void start(Activity activity, String imageUrl, int requestCode) {
            Intent intent = new Intent(activity, PortraitActivity.class);
            intent.putExtra("data", imageUrl);
            // Opened for a result so the caller receives the new image path from finish.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    static {
        launcher = new Launcher();
    }

    /**
     * Static bridge that lets the picker callback start the private launchCrop.
     */
    public static final void startCrop(PortraitActivity portraitActivity, Uri uri) {
        portraitActivity.launchCrop(uri);
    }

    @Override
    public void initView() {
        setTitle("我的头像");
        setStatusBarColor(Color.WHITE);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_white_back);
        }
        toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.BLACK);
        }
        // The "data" extra holds the current image, and the default drawable is used while it
        // loads or when it cannot load.
        ImageLoader.instance.load((Context) getActivity(), getIntent().getStringExtra("data"), R.drawable.ic_big_default, (ImageView) findCachedView(R.id.img));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.portrait_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The item is not checked, so any menu item opens the picker.
        ImagePicker.get((FragmentActivity) getActivity()).showDialog((PathListener) new PathListener() {
            @Override
            public final void onPathSelected(String it) {
                PortraitActivity portraitActivity = PortraitActivity.this;
                Uri fromFile = Uri.fromFile(new File(it));
                PortraitActivity.startCrop(portraitActivity, fromFile);
            }
        });
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds a crop request for a 1:1 square whose output side equals the screen width; a screen
     * 1080 px wide gives 1080 × 1080. The result is written to a file rather than returned as
     * data.
     */
    private final void launchCrop(Uri uri) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", displayMetrics.widthPixels);
        intent.putExtra("outputY", displayMetrics.widthPixels);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        // The previous crop file is removed now, unless it holds the crop this screen returns;
        // that one is removed once a new crop replaces it.
        if (this.cropFileName.length() > 0 && (this.resultPath == null || !this.resultPath.endsWith(this.cropFileName))) {
            Context it = getApplication();
            new File(CacheDirUtils.getCachePath(it), this.cropFileName).delete();
        }
        // A timestamp prefix gives each crop its own file name in the cache directory.
        this.cropFileName = System.currentTimeMillis() + "_cropped_image.jpg";
        File file = new File(CacheDirUtils.getCachePath(getApplication()), this.cropFileName);
        intent.putExtra("output", Uri.fromFile(file));
        // The result arrives in onActivityResult under cropRequestCode.
        startActivityForResult(intent, cropRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and results for other requests leave resultPath unchanged.
        if (resultCode == RESULT_OK && requestCode == cropRequestCode) {
            // Rebuilds the path of the file that launchCrop told the crop activity to write.
            StringBuilder sb = new StringBuilder();
            Context it = getApplication();
            sb.append(CacheDirUtils.getCachePath(it));
            sb.append(File.separator);
            sb.append(this.cropFileName);
            // The crop this one replaces is no longer returned, so its file is removed.
            if (this.resultPath != null) {
                new File(this.resultPath).delete();
            }
            this.resultPath = sb.toString();
            // Shows the new crop in the same view that displayed the original image.
            ImageLoader.instance.load((Context) getActivity(), this.resultPath, R.drawable.ic_big_default, (ImageView) findCachedView(R.id.img));
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("data", this.resultPath);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public View findCachedView(int id) {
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
    public int getLayoutId() {
        return R.layout.portrait_activity;
    }
}
