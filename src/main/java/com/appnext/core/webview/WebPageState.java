/*
 * Per-page data tied to one BrowserView. It starts with state 0, empty HTML and an empty history
 * list.
 */
package com.appnext.core.webview;

import java.util.ArrayList;

class WebPageState {
    final BrowserView browser;
    public ArrayList history;
    public String html;
    public int state;
    public String url;

    WebPageState(BrowserView browser) {
        this.browser = browser;
        this.state = 0;
        this.html = "";
        this.history = new ArrayList();
    }
}
