package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Crosswalk web engine (not served): the platform WebView under Crosswalk's name.
 */
public class XWalkView extends WebView {

    /**
     * This stub is a platform WebView with a single constructor, unlike Crosswalk, whose XWalkView
     * is a FrameLayout around its own engine.
     */
    public XWalkView(Context context) {
        super(context);
    }
}
