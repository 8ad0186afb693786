/*
 * Lists the titles passed in dataList and opens the one the user taps. onCreate loads an ad
 * banner, reads the intent extras, builds a TipsTitleListViewAdapter from an array of the titles,
 * registers the activity as click listener and wires the floating search button. Each tap logs a
 * Firebase view-item event with the title. For the articles file the tap opens HTMLViewActivity,
 * otherwise TipsDetailActivity. onItemClick reads dataList and indicesList at the same position,
 * so the two must line up entry for entry.
 */
package com.sylanix.apps.tamil.sidhdha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylanix.apps.tamil.sidhdha.view.TipsTitleListViewAdapter;

import java.util.ArrayList;

public class TipsTitleActivity extends Activity
        implements AdapterView.OnItemClickListener {

    private String fileName;
    private ArrayList<String> dataList;
    private ArrayList<String> indicesList;

    /**
     * Assigned at the end of onCreate; it is only used in onItemClick, which runs after onCreate.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tips_title);

        initializeAds();

        fileName = getIntent().getStringExtra("fileName");
        dataList = getIntent().getStringArrayListExtra("dataList");
        indicesList = getIntent().getStringArrayListExtra("indicesList");

        ListView tipsTitleListView = findViewById(R.id.list_category_tips);
        TipsTitleListViewAdapter listViewAdapter =
                new TipsTitleListViewAdapter(this, dataList.toArray(new String[dataList.size()]), fileName);
        tipsTitleListView.setAdapter(listViewAdapter);
        tipsTitleListView.setOnItemClickListener(this);


        ImageView search_float_button = findViewById(R.id.btn_launch_search_float);
        search_float_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipsTitleActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    private void initializeAds () {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        LinearLayout layout = findViewById(R.id.ad_banner_tips_title);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        layout.addView(adView);
    }

    private void sendFirebaseEvent(String item_name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        sendFirebaseEvent(dataList.get(position));
        // Chooses the destination by comparing the file name with AppConstants.articlesFilePath.
        if (fileName.equals(AppConstants.articlesFilePath)) {
            Intent intent = new Intent(this, HTMLViewActivity.class);
            // Page names are 1-based: position 0 gives "article1", while POSITION stays 0-based.
            intent.putExtra("HTML_URL", "article" + String.valueOf(position + 1));
            intent.putExtra("POSITION", position);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TipsDetailActivity.class);
            // Unlike TipsTableMenuActivity.viewTips, the list position is already 0-based, so no
            // one is subtracted.
            intent.putExtra("INDICES", indicesList.get(position));
            intent.putExtra("fileName", fileName);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }
    }
}
