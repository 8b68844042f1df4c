package com.solnevo.utils.image;

import com.a.a.e.a_2;

/**
 * Declares no members; all behaviour comes from its base class.
 */
public final class ImageGlideModule extends a_2 {

}
