package com.appnext.core.webview;

import java.util.ArrayList;

class WebPageState {
    final BrowserView browser;
    public ArrayList history;
    public String html;
    public int state;
    public String url;

    WebPageState(BrowserView b) {
        this.browser = b;
        // Starts at state 0 with empty html and history.
        this.state = 0;
        this.html = "";
        this.history = new ArrayList();
    }
}
