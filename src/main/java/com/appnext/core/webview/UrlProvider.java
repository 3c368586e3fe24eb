/*
 * Supplies a URL string to whoever asks for it.
 */
package com.appnext.core.webview;

public interface UrlProvider {

    String getUrl();
}
