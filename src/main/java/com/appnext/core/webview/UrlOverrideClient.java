/*
 * Keeps web links inside the same WebView, and leaves other URL schemes and null URLs to the
 * default handling.
 */
package com.appnext.core.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {

    final BrowserView owner;

    UrlOverrideClient(BrowserView browser) {
        this.owner = browser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        // Any prefix of "http" matches, so https links are loaded here as well.
        if (!url.startsWith("http")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        view.loadUrl(url);
        // Returning true tells the WebView this navigation was already handled by the loadUrl call
        // above.
        return true;
    }
}
