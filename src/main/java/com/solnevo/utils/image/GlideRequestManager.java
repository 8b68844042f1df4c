/*
 * Makes a RequestManager whose requests are GlideRequestBuilder objects and whose default options
 * are GlideRequestOptions. GlideUtils builds it through RequestManagerRetriever, and as() is where
 * each builder is created. The Bitmap, Drawable and load overrides narrow the return type of the
 * base methods so calls can be chained.
 */
package com.solnevo.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

public class GlideRequestManager extends RequestManager {

    /**
     * Matches the factory shape that GlideUtils passes to RequestManagerRetriever as
     * GlideRequestManager::new. The arguments go to the base class in the same order.
     */
    public GlideRequestManager(Glide glide, Lifecycle treeNode, RequestManagerTreeNode requestManagerFactory) {
        super(glide, treeNode, requestManagerFactory);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every request from this manager starts as a GlideRequestBuilder; the casts in asBitmap(), asDrawable()
        // and load(Object) depend on that.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Plain RequestOptions are copied into a new GlideRequestOptions through apply, so the
     * defaults this manager keeps are always the subclass and chained calls on them keep returning
     * it.
     */
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

}
