/*
 * An immutable holder for one catalog entry: all five fields are set once in the constructor, and
 * only title, icon, rate and link have getters.
 */
package io.melvatro.sdk.apps;

/**
 * One app of the more-apps catalog.
 */
public class AppItem {
    private final String packageName;
    private final String title;
    /**
     * Icon and rate are kept as raw strings, so any image loading or number parsing is left to the
     * code that shows them.
     */
    private final String icon;
    private final String rate;
    private final String link;

    public AppItem(String packageName, String title, String icon, String rate, String link) {
        this.packageName = packageName;
        this.title = title;
        this.icon = icon;
        this.rate = rate;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getRate() {
        return rate;
    }

    public String getLink() {
        return link;
    }
}
