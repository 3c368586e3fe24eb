/*
 * Renders one ad from values kept in PreferenceStore under ad_* keys, using a banner template when
 * a big image URL is stored and an icon-and-downloads template otherwise. Each path ends in
 * finish: when title, description or link is empty, on the close button, or after opening the link
 * in another app. The ad is built in onCreate and again in every onResume, and each build also
 * cancels the notification whose id is stored under ad_id.
 */
package io.melvatro.sdk.activies;

import preferences.store.core.PreferenceStore;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.melvatro.sdk.AppResources;

public class OverlayActivity extends Activity {
    /**
     * Frame that holds the inflated ad; each handler clears it before finishing.
     */
    private FrameLayout adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before showAd, since window features cannot be requested once setContentView
        // has added content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showAd();
    }

    private void showAd()
    {
        final NotificationManager notifManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        String title=PreferenceStore.with(this).read("ad_title");
        String description=PreferenceStore.with(this).read("ad_description");
        final String link=PreferenceStore.with(this).read("ad_link");
        final String big_img=PreferenceStore.with(this).read("ad_big_image");
        String icon=PreferenceStore.with(this).read("ad_icon");
        String ad_id=PreferenceStore.with(this).read("ad_id");
        String download=PreferenceStore.with(this).read("ad_download");
        if (!ad_id.isEmpty()) {
            // ad_id is parsed as an integer notification id.
            notifManager.cancel(Integer.valueOf(ad_id));
        }
        System.out.println("---------------------------------------");
        System.out.println("Title: "+title);
        System.out.println("Desc: "+description);
        System.out.println("Link: "+link);
        System.out.println("Big: "+big_img);
        System.out.println("Icon: "+icon);
        System.out.println("Download: "+download);
        // Title, description and link are required; if any is empty the activity finishes without
        // ever setting a layout.
        if(title.isEmpty() || description.isEmpty() || link.isEmpty())
        {
            System.out.println("Null data");
            finish();
        }
        else {
            int template_id = AppResources.Layouts.template_1;
            setContentView(AppResources.Layouts.activity_overlay);
            adContainer = (FrameLayout) findViewById(AppResources.Ids.frmOpenAds);
            // template_2 is the icon layout, used when no big image is stored; the same condition
            // picks which views are wired below.
            if (big_img.isEmpty()) {
                template_id = AppResources.Layouts.template_2;
            }
            View adsView = LayoutInflater.from(this).inflate(template_id, null);
            TextView txtTitle = (TextView) adsView.findViewById(AppResources.Ids.txtTitle);
            LinearLayout btnDownload = (LinearLayout) adsView.findViewById(AppResources.Ids.btnDownload);
            TextView txtDesc = (TextView) adsView.findViewById(AppResources.Ids.txtDescription);
            ImageView btnClose = (ImageView) adsView.findViewById(AppResources.Ids.btnClose);
            txtTitle.setText(title);
            txtDesc.setText(description);
            if (big_img == null || big_img.isEmpty()) {
                ImageView imgIcon = (ImageView) adsView.findViewById(AppResources.Ids.imgIcon);
                TextView txtDown = (TextView) adsView.findViewById(AppResources.Ids.txtDown);
                txtDown.setText(download + " downloads");
                // Picasso shows the placeholder drawable while the icon loads.
                Picasso.with(this).load(icon).placeholder(AppResources.Drawables.admob).into(imgIcon);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link opens with ACTION_VIEW in a new task, needed because this
                        // activity is finishing; if parsing or startActivity throws, the trace is
                        // printed and the ad still closes.
                        try{
                            adContainer.removeAllViews();
                            finish();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            adContainer.removeAllViews();
                            finish();
                        }
                    }
                });
            } else {
                ImageView imgBanner = (ImageView) adsView.findViewById(AppResources.Ids.imgBanner);
                Picasso.with(this).load(big_img).placeholder(AppResources.Drawables.admob).into(imgBanner);
                LinearLayout linearLayout=(LinearLayout)adsView.findViewById(AppResources.Ids.clickbaner);
                // In the banner template the whole clickable area opens the link, with the same
                // fallback as the download button.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            adContainer.removeAllViews();
                            finish();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            adContainer.removeAllViews();
                            finish();
                        }
                    }
                });

            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adContainer.removeAllViews();
                    finish();
                }
            });
            // The ad view is attached only after all its listeners are set.
            adContainer.addView(adsView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first launch, so the ad is built twice at start; the
        // second setContentView replaces the first layout.
        showAd();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
