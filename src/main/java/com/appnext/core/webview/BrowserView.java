package com.appnext.core.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that loads http and https links itself and leaves other schemes to the default handling.
 */
public class BrowserView extends WebView {

    /**
     * The client gets this view so it can load web links in it.
     */
    public BrowserView(Context context) {
        super(context);
        setWebViewClient(new UrlOverrideClient(this));
    }
}
