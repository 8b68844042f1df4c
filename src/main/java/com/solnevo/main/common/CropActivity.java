/*
 * Shows an image in a crop view. getLayoutId supplies the layout, and setCropImage finds the
 * CropImageView through findCachedView. It then loads the file named by the launching intent's
 * "path" extra into that view, asynchronously, as a file Uri.
 */
package com.solnevo.main.common;

import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.annotation.Enabled;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.HashMap;

@Enabled(isEnabled = false)
public final class CropActivity extends BaseActivity{
    public static final Companion companion = new Companion(null);
    private HashMap cachedViews;

    @Override
    public View findCachedView(int id)
    {
        // The view map is made on first use and keyed by view id. A lookup that finds nothing
        // stores null, which still counts as a miss, so the next call searches the layout again.
        if (this.cachedViews == null)
            this.cachedViews = new HashMap();
        View view = (View)this.cachedViews.get(Integer.valueOf(id));
        if (view == null)
        {
            view = findViewById(id);
            this.cachedViews.put(Integer.valueOf(id), view);
        }
        return view;
    }
    @Override
    public int getLayoutId(){
        return R.layout.crop_activity;
    }
    @Override
    public void setCropImage(){
        CropImageView cropImageView = (CropImageView)findCachedView(R.id.cropImageView);
        // The launching intent must carry a "path" string extra that names an image file on the
        // device.
        cropImageView.setImageUriAsync(Uri.fromFile(new File(getIntent().getStringExtra("path"))));
    }
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
