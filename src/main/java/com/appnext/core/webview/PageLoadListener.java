/*
 * Callback interface reporting when a page starts and finishes loading, each with its URL.
 */
package com.appnext.core.webview;

public interface PageLoadListener {

    void onPageFinished(String url);

    void onPageStarted(String url);
}
