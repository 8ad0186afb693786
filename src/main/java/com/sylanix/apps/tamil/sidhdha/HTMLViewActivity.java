package com.sylanix.apps.tamil.sidhdha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows one HTML page named by the intent's extras, plus a banner ad placed in
 * R.id.ad_banner_html.
 */
public class HTMLViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_htmlview);

        // Must follow setContentView, since the ad container is looked up in this layout.
        initializeAds();

        WebView wv = findViewById(R.id.htmlview);
        Intent detailIntent = getIntent();
        final String html_url = detailIntent.getStringExtra("HTML_URL");
        // HTML_URL is a base name: "article3" loads assets/htm/article3.html. Otherwise the page
        // is an asset path (HTML_ASSETS), a file URL ("url") or a notification's link
        // ("notif_url").
        String url = detailIntent.getStringExtra("url");
        if (html_url != null) {
            url = "file:///android_asset/htm/" + html_url + ".html";
        } else if (detailIntent.hasExtra("HTML_ASSETS")) {
            url = "file:///android_asset/" + detailIntent.getStringExtra("HTML_ASSETS");
        } else if (detailIntent.hasExtra("notif_url")) {
            url = detailIntent.getStringExtra("notif_url");
        }
        wv.loadUrl(url);

        // IS_SHARE_VISIBLE shows a share action for the SHARE_PDF_URL link.
        final String sharePdfUrl = detailIntent.getStringExtra("SHARE_PDF_URL");
        View shareButton = findViewById(R.id.btn_share_html);
        shareButton.setVisibility(detailIntent.getBooleanExtra("IS_SHARE_VISIBLE", false) ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonsActivitiesKt.shareLink(HTMLViewActivity.this, sharePdfUrl);
            }
        });

    }


    private void initializeAds() {

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        LinearLayout linearlayout = findViewById(R.id.ad_banner_html);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearlayout.addView(mAdView);

    }


}
