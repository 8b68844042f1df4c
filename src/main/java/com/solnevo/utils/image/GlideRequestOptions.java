package com.solnevo.utils.image;

import android.graphics.Bitmap;

import com.a.a.c.b.h;
import com.a.a.c.d.a.l;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.g.d_2;
import com.a.a.i_2;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends d_2 {

    /**
     * Delegates to c(), so a clone keeps this runtime type instead of the base type.
     */
    @Override
    public Object clone() {
        return c();
    }

    /**
     * Each override only narrows the return type. The cast relies on the superclass returning an
     * instance of this class; otherwise it throws ClassCastException.
     */
    @Override
    public GlideRequestOptions a(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions b(h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @Override
    public GlideRequestOptions a(i_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public GlideRequestOptions a(int value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions b(int value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public GlideRequestOptions a(boolean value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(int first, int second) {
        return (GlideRequestOptions) super.a(first, second);
    }

    @Override
    public GlideRequestOptions b(com.a.a.c.h key) {
        return (GlideRequestOptions) super.b(key);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * The shared T ties the option to a value of its own type.
     */
    @Override
    public <T> GlideRequestOptions a(i<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public GlideRequestOptions b(Class<?> clazz) {
        return (GlideRequestOptions) super.b(clazz);
    }

    @Override
    public GlideRequestOptions a(l downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public GlideRequestOptions b(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @Override
    public GlideRequestOptions c(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.c(transformation);
    }

    @Override
    public <T> GlideRequestOptions a(Class<T> clazz, m<T> transformation) {
        return (GlideRequestOptions) super.a(clazz, transformation);
    }

    /**
     * Merging in base options still yields this type, so later chained calls keep returning
     * GlideRequestOptions.
     */
    @Override
    public GlideRequestOptions a(d_2 options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

}
