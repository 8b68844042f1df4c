/*
 * WebView whose content comes from a string rather than a URL; init is called separately to switch
 * JavaScript on.
 */
package com.solnevo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows an HTML fragment passed as a string, for rich text inside a page.
 */
public class AutoWebview extends WebView {
    public AutoWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pages shown here run a small script, so JavaScript is switched on. */
    public void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String html) {
        // No base URL is given, so relative links in the HTML have no site to resolve against.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
