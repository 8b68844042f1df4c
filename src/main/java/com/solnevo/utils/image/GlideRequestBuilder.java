package com.solnevo.utils.image;

import com.a.a.e_2;
import com.a.a.g.d_2;
import com.a.a.k;
import com.a.a.l;

public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> {

    @Override
    public Object clone() {
        return a();
    }

    /**
     * Package-private, so builders come only from this package, such as
     * GlideRequestManager.a(Class).
     */
    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    /**
     * Sets the placeholder resource, keeping the options as {@link GlideRequestOptions}.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // Options that are not yet this subclass are first copied into a new GlideRequestOptions
        // with a(c), so earlier settings carry over and c is this type afterwards.
        if (b() instanceof GlideRequestOptions) {
            c = ((GlideRequestOptions) b()).a(resourceId);
        } else {
            c = new GlideRequestOptions().a(c).a(resourceId);
        }
        return this;
    }

    /**
     * Sets the error resource, keeping the options as {@link GlideRequestOptions}.
     */
    public GlideRequestBuilder<TranscodeType> error(int resourceId) {
        if (b() instanceof GlideRequestOptions) {
            c = ((GlideRequestOptions) b()).b(resourceId);
        } else {
            // Same copy-then-set path as placeholder().
            c = new GlideRequestOptions().a(c).b(resourceId);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(d_2 requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a() {
        return (GlideRequestBuilder<TranscodeType>) super.a();
    }

}
