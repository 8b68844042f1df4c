package com.solnevo.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.g.d_2;
import com.a.a.l;

public class GlideRequestManager extends l {

    public GlideRequestManager(e_2 glide, h treeNode, m requestManagerFactory) {
        super(glide, treeNode, requestManagerFactory);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Every request from this manager starts as a GlideRequestBuilder; the casts in b(), c()
        // and a(Object) depend on that.
        return new GlideRequestBuilder<>(this.a_5, this, resourceClass);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    @Override
    public GlideRequestBuilder<Drawable> a(Object model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    protected void a(d_2 requestOptions) {
        // Base options are copied into a new GlideRequestOptions, so only this subclass is ever
        // passed up.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().a(requestOptions));
        }
    }

}
