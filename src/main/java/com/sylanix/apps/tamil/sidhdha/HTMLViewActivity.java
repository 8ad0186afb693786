package com.sylanix.apps.tamil.sidhdha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows one bundled HTML page named by the HTML_URL extra, plus a banner ad placed in
 * R.id.ad_banner_html.
 */
public class HTMLViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_htmlview);

        // Must follow setContentView, since the ad container is looked up in this layout.
        initializeAds();

        WebView wv;

        wv = (WebView) findViewById(R.id.htmlview);
        Intent detailIntent = getIntent();
        final String html_url = detailIntent.getStringExtra("HTML_URL");
        // The extra is a base name: "article3" loads assets/htm/article3.html. A missing extra
        // concatenates as the text "null".
        wv.loadUrl("file:///android_asset/htm/" + html_url + ".html");

    }


    private void initializeAds() {

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.ad_banner_html);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearlayout.addView(mAdView);

    }


}
