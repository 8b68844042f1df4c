/*
 * Declares an app Glide module that overrides nothing from its base.
 */
package com.solnevo.utils.image;

import com.bumptech.glide.module.AppGlideModule;

public final class ImageGlideModule extends AppGlideModule {

}
