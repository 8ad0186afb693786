/*
 * Shows a 4x4 grid of tiles, each a label and an image from the app's assets, for one of two fixed
 * menus chosen by the MENU_ITEM_POSITION extra. onCreate reads the file name, the title list and
 * the index list from the launching intent. It then picks the matching label array, position array
 * and asset folder, and setLayout fills the cells. setImage decodes each picture at reduced size,
 * or uses a letter image from RoundTextView when the asset cannot be opened. Tapping a tile opens
 * TipsDetailActivity for that tile's position, while two cells open SearchActivity and
 * TipsTitleActivity instead.
 */
package com.sylanix.apps.tamil.sidhdha;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sylanix.apps.tamil.sidhdha.view.RoundTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TipsTableMenuActivity extends AppCompatActivity {

    /**
     * Never read here, only forwarded to TipsDetailActivity and TipsTitleActivity.
     */
    private String fileName;
    private List<String> dataList;
    /**
     * viewTips reads entry position minus one, so this list must be long enough for the largest
     * number in the active position array.
     */
    private List<String> indicesList;
    /**
     * Asset folder prefix; setLayout appends a position number and ".jpg" to it.
     */
    private String imagePath;
    /**
     * Assigned only inside the two switch cases of onCreate, and read by both setLayout and
     * viewTipsOnClick.
     */
    private int[] itemPosition;

    private RoundTextView roundTextView;

    /**
     * Pairs index for index with bodyPartsPosition; both need at least 15 entries because
     * setLayout reads index 14.
     */
    private final String[] bodyParts =
            { "கர்ப்பிணி", "சருமம்", "தலைமுடி", "தோல்",
            "பல்", "முகம்", "வயிறு", "வாய்", "நகம்", "தூக்கம்", "கால்",
            "கண்", "பெண்கள்", "நுரையீரல்", "இதயம்" };
    private final String[] bodyProblems =
            { "இரத்த அழுத்தம்", "இளநரை", "உடல் எடை குறைய",
            "சரும நோய்கள்", "ஜீரண சக்திக்கு",
            "வாய்", "நினைவாற்றலுக்கு", "மூட்டு", "மெலிந்த உடல்",
            "ஜலதோஷம்", "இருமல்", "காய்ச்சல்", "சர்க்கரை நோய்", "சிறுநீரகம்",
            "தலைவலி"};
    /**
     * 1-based numbers. For example, the tile holding 15 shows parts_images/15.jpg, and viewTips
     * sends indicesList entry 14 with POSITION 14.
     */
    private final int[] bodyPartsPosition =
            { 15, 25, 33, 38, 47, 57, 63, 66, 41, 35, 19, 12, 53, 45, 5 };
    /**
     * Same role for the second menu; tapping the tile holding 488 needs indicesList to hold at
     * least 488 entries.
     */
    private final int[] bodyProblemsPosition =
            { 25, 59, 78, 199, 488, 452, 289, 402, 409, 486, 52, 167, 200, 211, 243 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = "parts_images/";
        setContentView(R.layout.layout_tips_table_menu);

        // Runs after setContentView because initializeAds looks up its banner container in this
        // layout.
        initializeAds();

        fileName = getIntent().getStringExtra("fileName");
        dataList = getIntent().getStringArrayListExtra("dataList");
        indicesList = getIntent().getStringArrayListExtra("indicesList");

        // Created once and reused by setImage for every cell whose asset fails to open.
        roundTextView = new RoundTextView(this);

        // A missing extra defaults to 1, the first menu; any value other than 1 or 2 matches no
        // case, so setLayout is not called and the cells stay unfilled.
        switch(getIntent().getIntExtra("MENU_ITEM_POSITION", 1))
        {
            case 1:
                imagePath = "parts_images/";
                // Must be assigned before setLayout, which builds image paths from it.
                itemPosition = bodyPartsPosition;
                setLayout(bodyParts);
                ((TextView) findViewById(R.id.txt_r4c4)).setText("மேலும் \n60+");

                break;

            case 2:
                imagePath = "problems_images/";
                itemPosition = bodyProblemsPosition;
                setLayout(bodyProblems);
                ((TextView) findViewById(R.id.txt_r4c4)).setText("மேலும் \n400+");

                break;
        }
    }

    /**
     * Adds a smart-banner AdView to the adbanner_table_title container and requests an ad, so the
     * layout must already be set.
     */
    private void initializeAds() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        LinearLayout layout = findViewById(R.id.adbanner_table_title);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        layout.addView(adView);
    }

    private void setLayout(String[] textNames) {
        // Cell r4c2 is the search button and r4c4 the "more" tile, so index 13 is not shown.
        ((TextView) findViewById(R.id.txt_r1c1)).setText(textNames[0]);
        ((TextView) findViewById(R.id.txt_r1c2)).setText(textNames[1]);
        ((TextView) findViewById(R.id.txt_r1c3)).setText(textNames[2]);
        ((TextView) findViewById(R.id.txt_r1c4)).setText(textNames[3]);
        ((TextView) findViewById(R.id.txt_r2c1)).setText(textNames[4]);
        ((TextView) findViewById(R.id.txt_r2c2)).setText(textNames[5]);
        ((TextView) findViewById(R.id.txt_r2c3)).setText(textNames[6]);
        ((TextView) findViewById(R.id.txt_r2c4)).setText(textNames[7]);
        ((TextView) findViewById(R.id.txt_r3c1)).setText(textNames[8]);
        ((TextView) findViewById(R.id.txt_r3c2)).setText(textNames[9]);
        ((TextView) findViewById(R.id.txt_r3c3)).setText(textNames[10]);
        ((TextView) findViewById(R.id.txt_r3c4)).setText(textNames[11]);
        ((TextView) findViewById(R.id.txt_r4c1)).setText(textNames[12]);
        ((TextView) findViewById(R.id.txt_r4c3)).setText(textNames[14]);


        // For the first menu's r1c1 cell this gives "parts_images/" + 15 + ".jpg", that is
        // parts_images/15.jpg.
        String path = imagePath + String.valueOf(itemPosition[0]) + ".jpg";
        setImage(path, findViewById(R.id.img_r1c1), textNames[0]);
        path = imagePath + String.valueOf(itemPosition[1]) + ".jpg";
        setImage(path, findViewById(R.id.img_r1c2), textNames[1]);
        path = imagePath + String.valueOf(itemPosition[2]) + ".jpg";
        setImage(path, findViewById(R.id.img_r1c3), textNames[2]);
        path = imagePath + String.valueOf(itemPosition[3]) + ".jpg";
        setImage(path, findViewById(R.id.img_r1c4), textNames[3]);
        path = imagePath + String.valueOf(itemPosition[4]) + ".jpg";
        setImage(path, findViewById(R.id.img_r2c1), textNames[4]);
        path = imagePath + String.valueOf(itemPosition[5]) + ".jpg";
        setImage(path, findViewById(R.id.img_r2c2), textNames[5]);
        path = imagePath + String.valueOf(itemPosition[6]) + ".jpg";
        setImage(path, findViewById(R.id.img_r2c3), textNames[6]);
        path = imagePath + String.valueOf(itemPosition[7]) + ".jpg";
        setImage(path, findViewById(R.id.img_r2c4), textNames[7]);
        path = imagePath + String.valueOf(itemPosition[8]) + ".jpg";
        setImage(path, findViewById(R.id.img_r3c1), textNames[8]);
        path = imagePath + String.valueOf(itemPosition[9]) + ".jpg";
        setImage(path, findViewById(R.id.img_r3c2), textNames[9]);
        path = imagePath + String.valueOf(itemPosition[10]) + ".jpg";
        setImage(path, findViewById(R.id.img_r3c3), textNames[10]);
        path = imagePath + String.valueOf(itemPosition[11]) + ".jpg";
        setImage(path, findViewById(R.id.img_r3c4), textNames[11]);
        path = imagePath + String.valueOf(itemPosition[12]) + ".jpg";
        setImage(path, findViewById(R.id.img_r4c1), textNames[12]);
        // Index 14 feeds cell r4c3, matching the itemPosition[14] used for btn_r4c3 in
        // viewTipsOnClick.
        path = imagePath + String.valueOf(itemPosition[14]) + ".jpg";
        setImage(path, findViewById(R.id.img_r4c3), textNames[14]);
    }

    /**
     * Decodes in two passes: the first reads only the image bounds to choose a sample factor, and
     * the second decodes the scaled bitmap.
     */
    private void setImage(String imagePath, ImageView imageView, String title) {
        InputStream stream;
        Bitmap bitmap;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The asset is opened a second time below because this first decode consumes the
            // stream.
            stream = getAssets().open(imagePath);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            // Uses the outHeight and outWidth that the bounds-only pass filled in.
            options.inSampleSize = calculateInSampleSize(options);
            // Must be cleared, since a decode with inJustDecodeBounds set returns no bitmap.
            options.inJustDecodeBounds = false;
            stream = getAssets().open(imagePath);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

        } catch (IOException e) {
            // Missing asset: fall back to a generated first-letter image
            bitmap = roundTextView.getFirstLetterImage(title);
        }

        imageView.setImageBitmap(bitmap);

    }

    /**
     * Returns the largest power of two for which both half-dimensions divided by it stay above
     * 100. For 800x600: halves 400x300 pass at 1 and at 2 (200x150), fail at 4 (100 is not above
     * 100), so the result is 4 and the bitmap decodes at 200x150. For 150x80 the halves 75x40 fail
     * at once, giving 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int reqHeight = 100;
        int reqWidth = 100;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Maps each grid button id to the same itemPosition index used for that cell's label and
     * image, with index 13 unused.
     */
    public void viewTipsOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_r1c1:
                viewTips(itemPosition[0]);
                break;
            case R.id.btn_r1c2:
                viewTips(itemPosition[1]);
                break;
            case R.id.btn_r1c3:
                viewTips(itemPosition[2]);
                break;
            case R.id.btn_r1c4:
                viewTips(itemPosition[3]);
                break;
            case R.id.btn_r2c1:
                viewTips(itemPosition[4]);
                break;
            case R.id.btn_r2c2:
                viewTips(itemPosition[5]);
                break;
            case R.id.btn_r2c3:
                viewTips(itemPosition[6]);
                break;
            case R.id.btn_r2c4:
                viewTips(itemPosition[7]);
                break;
            case R.id.btn_r3c1:
                viewTips(itemPosition[8]);
                break;
            case R.id.btn_r3c2:
                viewTips(itemPosition[9]);
                break;
            case R.id.btn_r3c3:
                viewTips(itemPosition[10]);
                break;
            case R.id.btn_r3c4:
                viewTips(itemPosition[11]);
                break;
            case R.id.btn_r4c1:
                viewTips(itemPosition[12]);
                break;
            case R.id.btn_r4c2:
                // Opens SearchActivity in either menu, without passing any data.
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.btn_r4c3:
                viewTips(itemPosition[14]);
                break;
            case R.id.btn_r4c4:

                // Forwards the intent data unchanged; the casts rely on the lists being ArrayList
                // instances as returned by getStringArrayListExtra.
                Intent intent = new Intent(this, TipsTitleActivity.class);
                intent.putExtra("fileName", fileName);
                intent.putStringArrayListExtra("dataList", (ArrayList<String>) dataList);
                intent.putStringArrayListExtra("indicesList", (ArrayList<String>) indicesList);
                startActivity(intent);

                break;
        }
    }

    private void viewTips(int index) {
        Intent intent = new Intent(this, TipsDetailActivity.class);
        // The position numbers are 1-based, so one is subtracted for both the list lookup and
        // POSITION.
        intent.putExtra("INDICES", indicesList.get(index - 1));
        intent.putExtra("fileName", fileName);
        intent.putExtra("POSITION", index - 1);
        startActivity(intent);
    }
}
