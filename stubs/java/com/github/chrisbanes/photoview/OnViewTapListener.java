/*
 * Stand-in for OnViewTapListener of PhotoView 2.x (com.github.chrisbanes:PhotoView), which is not
 * served. Told about a single tap on the view, with the tap position in view coordinates.
 */
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
