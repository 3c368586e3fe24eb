/*
 * Re-exports the app's generated resource ids as constants grouped by kind, so the SDK's screens
 * refer to layouts, view ids, drawables and strings through this class instead of the app's R
 * class. Each field just holds the matching R value, so a resource removed or renamed in the app
 * fails to compile here first.
 */
package io.melvatro.sdk;

import com.infosec.battery.oppo.R;

/**
 * The app's resource ids that the SDK's screens use.
 */
public class AppResources {

    /**
     * Layout ids for the three SDK screens, the store's card item and two templates.
     */
    public static class Layouts {
        public static final int activity_clean_ram = R.layout.activity_clean_ram;
        public static final int activity_overlay = R.layout.activity_overlay;
        public static final int activity_store = R.layout.activity_store;
        public static final int card_view_item = R.layout.card_view_item;
        public static final int template_1 = R.layout.template_1;
        public static final int template_2 = R.layout.template_2;
    }

    /**
     * View ids looked up inside those layouts; names such as blackholde, clickbaner and
     * tvPackagename must match the ids in the layout XML exactly, so they stay spelled as they
     * are.
     */
    public static class Ids {
        public static final int medium_banner = R.id.medium_banner;
        public static final int tvPackagename = R.id.tvPackagename;
        public static final int blackholde = R.id.blackholde;
        public static final int blackholde1 = R.id.blackholde1;
        public static final int btndone = R.id.btndone;
        public static final int frmOpenAds = R.id.frmOpenAds;
        public static final int txtTitle = R.id.txtTitle;
        public static final int txtDescription = R.id.txtDescription;
        public static final int txtDown = R.id.txtDown;
        public static final int btnClose = R.id.btnClose;
        public static final int btnDownload = R.id.btnDownload;
        public static final int imgIcon = R.id.imgIcon;
        public static final int imgBanner = R.id.imgBanner;
        public static final int clickbaner = R.id.clickbaner;
        public static final int recyclerView = R.id.recyclerView;
        public static final int card_view = R.id.card_view;
        public static final int title = R.id.title;
        public static final int rate = R.id.rate;
        public static final int icon = R.id.icon;
    }

    public static class Drawables {
        public static final int shield = R.drawable.shield;
        public static final int admob = R.drawable.admob;
    }

    /**
     * cleansuccess is a format string that takes the freed amount; the screen test fills it with a
     * size pattern to match the shown text.
     */
    public static class Strings {
        public static final int cleansuccess = R.string.cleansuccess;
        public static final int cleanning = R.string.cleanning;
        public static final int done = R.string.done;
        public static final int dismiss = R.string.dismiss;
    }
}
