/*
 * Lets the user search four asset data files by title prefix and lists the matching titles grouped
 * by section. On create, the first field of every line of each file fills an autocomplete list.
 * Picking a suggestion, pressing the keyboard's search key or tapping the button all run onClick.
 * onClick needs at least two characters, logs an analytics event, resets the shared result lists
 * and shows the progress dialog, and onPrepareDialog then starts SearchDataTask. The task fills
 * the per-section lists in the background, onPostExecute renders them through searchResultHandler,
 * and each row's listener opens TipsDetailActivity or, for articles, HTMLViewActivity.
 */
package com.sylanix.apps.tamil.sidhdha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

    /**
     * Dialog id used by showDialog and dismissDialog; onCreateDialog and onPrepareDialog switch on
     * it, and any other id falls through to the framework.
     */
    private static final int PROGRESS_DIALOG = 0;
    /**
     * FAIL and SUCCESS are the only values doInBackground returns, and onPostExecute compares
     * against them.
     */
    private static final String FAIL = "FAIL";
    private static final String SUCCESS = "SUCCESS";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by onClick before the task starts, then read on the background thread by searchFile's
     * prefix test.
     */
    private String searchString;
    /**
     * Parent view that rows are appended to; it is cleared at the start of each onPostExecute.
     */
    private LinearLayout searchResultContainer;
    private LayoutInflater layoutInflater;

    // Result data holders
    private ArrayList<Integer> positionListParts;
    /**
     * Each position list holds the line number in its file of every match, in match order. For
     * parts, problems and things it is zero-based and has no entry for the section title. The
     * article list instead starts with an extra 0 and counts from 1, so its indexes line up with
     * dataListarticles.
     */
    private ArrayList<Integer> positionListProblems;
    private ArrayList<Integer> positionListBeautyThings;
    private ArrayList<Integer> positionListArticles;

    private ProgressDialog progressDialog;
    /**
     * dataListAll feeds the autocomplete. Each dataList* holds its section title first, then the
     * matched titles. Each indicesList* holds the second "~~~~" field of each match, one per
     * match, with no title entry.
     */
    private List<String> dataListAll, indicesListProblems, indicesListParts, dataListParts, dataListProblems, dataListBeautyThings,
            dataListarticles, indicesListBeautyThings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);

        // Placed right after setContentView, because it needs R.id.ad_banner_search to exist.
        initializeAds();

        View btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);

        searchResultContainer = findViewById(R.id.layout_search_result_container);

        // Used by searchResultHandler to inflate one row per result entry.
        layoutInflater = LayoutInflater.from(this);

        {

            // Auto Complete List fetch code
            dataListAll = new ArrayList<String>();

            // Suggestions are added in this file order, and any duplicates across the files are
            // kept.
            loadAutoCompleteList(AppConstants.partsFilePath);
            loadAutoCompleteList(AppConstants.articlesFilePath);
            loadAutoCompleteList(AppConstants.problemsFilePath);
            loadAutoCompleteList(AppConstants.thingsFilePath);

            // Auto complete text view
            final AutoCompleteTextView searchText = findViewById(R.id.txt_search_text);
            // The adapter wraps dataListAll directly, so the suggestions are exactly what
            // loadAutoCompleteList added.
            ArrayAdapter<String> autocompleteadapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, android.R.id.text1, dataListAll);
            searchText.setAdapter(autocompleteadapter);

            // Choosing a suggestion first places its text in the field, then runs the same search
            // as the button.
            searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onClick(searchText);
                }
            });

            // Only the IME search action starts a search and consumes the event; returning false
            // leaves every other action to its default handling.
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        onClick(searchText);
                        return true;
                    }

                    return false;
                }
            });

        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Appends the text before the first "~~~~" of each line to dataListAll; a line with no
     * separator is added whole. On a read error the trace is printed and reading stops, and lines
     * already added stay in the list.
     */
    private void loadAutoCompleteList(String fileName) {
        InputStream stream = null;
        BufferedReader reader = null;

        try {
            stream = getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] textSplit = line.split("~~~~");
                dataListAll.add(textSplit[0]);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes the ads SDK, then builds a smart-banner AdView, starts its load and adds it to
     * R.id.ad_banner_search.
     */
    private void initializeAds() {

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        LinearLayout linearlayout = findViewById(R.id.ad_banner_search);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearlayout.addView(mAdView);

    }


    /**
     * Logs a "search" analytics event that carries the query under the search_term key.
     */
    private void sendFirebaseEvent(String searchWord) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchWord);
        mFirebaseAnalytics.logEvent("search", bundle);
    }

    /**
     * Builds the spinner dialog for PROGRESS_DIALOG. Managed dialogs are created once per id and
     * then reused, so later searches show this same instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG: {
                progressDialog = new ProgressDialog(SearchActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Loading data, please wait...");
                return progressDialog;
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Runs each time the managed dialog is shown, so every showDialog(PROGRESS_DIALOG) from
     * onClick starts a new SearchDataTask. The search is started here, not in onClick.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case PROGRESS_DIALOG: {
                progressDialog.setProgress(0);
                new SearchDataTask().execute();
            }
            break;
        }
    }

    /**
     * Also called directly with the text view by the autocomplete and editor listeners, so the
     * view argument is ignored and the query is always read from R.id.txt_search_text.
     */
    @Override
    public void onClick(View view) {

        EditText searchText = findViewById(R.id.txt_search_text);
        searchString = searchText.getText().toString();

        // A query of fewer than two chars, for example a single letter, gets an alert and no
        // search or analytics event.
        if (searchString.length() >= 2) {

            sendFirebaseEvent(searchString);

            // Reset all search results
            dataListParts = new ArrayList<>();
            // New lists for every search keep results from an earlier query from carrying over.
            // Articles need no index list because they open by position alone.
            indicesListParts = new ArrayList<>();
            positionListParts = new ArrayList<>();

            dataListProblems = new ArrayList<>();
            indicesListProblems = new ArrayList<>();
            positionListProblems = new ArrayList<>();

            dataListBeautyThings = new ArrayList<>();
            indicesListBeautyThings = new ArrayList<>();
            positionListBeautyThings = new ArrayList<>();

            dataListarticles = new ArrayList<>();
            positionListArticles = new ArrayList<>();

            // The search itself starts from onPrepareDialog once the dialog is being shown.
            showDialog(PROGRESS_DIALOG);

        } else {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(SearchActivity.this);
            alertdialog.setMessage("Please Search With Words Having Atleast 2 Tamil characters...");
            alertdialog.setTitle("Search!");
            alertdialog.setPositiveButton("Ok", null);
            alertdialog.create().show();
        }

    }

    /**
     * Scans the four files off the UI thread, writing into the activity's result lists, then
     * renders them on the UI thread in onPostExecute.
     */
    private class SearchDataTask extends AsyncTask<String, Void, String> {

        /**
         * The section titles are read when the task is constructed in onPrepareDialog, on the UI
         * thread. searchFile then places each title as the first entry of its data list.
         */
        private final String parts = getResources().getString(R.string.parts);
        private final String problems = getResources().getString(R.string.problems);
        private final String things = getResources().getString(R.string.things);
        private final String article = getResources().getString(R.string.article);

        @Override
        protected String doInBackground(String... arg0) {

            // Type codes are 0 parts, 1 problems, 2 things and 3 articles; searchResultHandler and
            // searchResultOnClick switch on the same codes.
            searchFile(AppConstants.partsFilePath, 0);
            searchFile(AppConstants.problemsFilePath, 1);
            searchFile(AppConstants.thingsFilePath, 2);
            searchFile(AppConstants.articlesFilePath, 3);

            // Each list starts with its section title, so a match makes it longer than one
            if (dataListParts.size() > 1 || dataListProblems.size() > 1 || dataListBeautyThings.size() > 1
                    || dataListarticles.size() > 1) {
                // SUCCESS as soon as any section found at least one match. For example, two
                // article matches alone give dataListarticles a size of 3.
                return SUCCESS;
            } else {
                return FAIL;
            }

        }


        @Override
        protected void onPostExecute(String result) {

            // Clears earlier results first, so a FAIL result also leaves the container empty.
            searchResultContainer.removeAllViews();
            try {
                // dismissDialog can throw if no dialog was created for this id; the exception is
                // ignored so rendering still happens.
                dismissDialog(PROGRESS_DIALOG);
            } catch (Exception e) {
            }
            Log.e("Result", result);

            if (result.equals(SUCCESS)) {

                // Hides the soft keyboard so it does not cover the results.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Rendering Parts Tab
                {
                    // A section is rendered only when it holds more than its title. Sections
                    // appear in the fixed order parts, problems, things, articles.
                    if (dataListParts.size() > 1) {
                        searchResultHandler(dataListParts, 0);
                    }
                }

                // Rendering Problems Tab
                {
                    if (dataListProblems.size() > 1) {
                        searchResultHandler(dataListProblems, 1);
                    }
                }

                // Rendering Beauty And Eco Friendly Things
                {
                    if (dataListBeautyThings.size() > 1) {
                        searchResultHandler(dataListBeautyThings, 2);
                    }
                }

                // Rendering Articles
                {
                    if (dataListarticles.size() > 1) {
                        searchResultHandler(dataListarticles, 3);
                    }
                }

            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
                alertDialog.setMessage("Please Search With Another Tamil Word...");
                alertDialog.setTitle("Results Not Found!");
                alertDialog.setPositiveButton("Ok", null);
                alertDialog.create().show();
            }

        }

        private void searchFile(String fileName, int type) {
            BufferedReader br = null;
            InputStream is = null;

            try {
                is = getAssets().open(fileName);
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                switch (type) {
                    case 0: {
                        dataListParts.add(parts);
                        String line = null;
                        // index advances for every line, matched or not, so it stays the line's
                        // zero-based position in the file.
                        int index = 0;

                        while ((line = br.readLine()) != null) {
                            String[] textSplit = line.split("~~~~");

                            if (textSplit[0].startsWith(searchString)) {
                                dataListParts.add(textSplit[0]);
                                // A matching line with no second field throws
                                // ArrayIndexOutOfBoundsException here. The catch below ends this
                                // file's scan and keeps the matches found so far.
                                indicesListParts.add(textSplit[1]);
                                positionListParts.add(index);
                            }

                            index++;
                        }

                        break;
                    }
                    case 1: {
                        dataListProblems.add(problems);
                        String line = null;
                        int index = 0;

                        while ((line = br.readLine()) != null) {
                            String[] textSplit = line.split("~~~~");

                            if (textSplit[0].startsWith(searchString)) {
                                dataListProblems.add(textSplit[0]);
                                indicesListProblems.add(textSplit[1]);
                                positionListProblems.add(index);
                            }

                            index++;
                        }
                        break;
                    }
                    case 2: {
                        dataListBeautyThings.add(things);
                        String line = null;
                        int index = 0;

                        while ((line = br.readLine()) != null) {
                            String[] textSplit = line.split("~~~~");

                            if (textSplit[0].startsWith(searchString)) {
                                dataListBeautyThings.add(textSplit[0]);
                                indicesListBeautyThings.add(textSplit[1]);
                                positionListBeautyThings.add(index);
                            }

                            index++;
                        }
                        break;
                    }
                    case 3: {

                        dataListarticles.add(article);
                        String line = null;
                        // Articles count lines from 1, and the leading 0 stands in for the title
                        // row. As a result, positionListArticles.get(i) pairs with
                        // dataListarticles.get(i). For example, a match on the file's third line
                        // is stored as 3 and opens article3.
                        int index = 1;

                        positionListArticles.add(index - 1);

                        while ((line = br.readLine()) != null) {
                            String[] textSplit = line.split("~~~~");

                            if (textSplit[0].startsWith(searchString)) {
                                dataListarticles.add(textSplit[0]);
                                positionListArticles.add(index);
                            }
                            index++;
                        }
                        break;
                    }
                }

            } catch (Exception e) {
                // Any failure ends this file's scan and leaves whatever was already added. A file
                // that fails to open still has its title entry, which the size > 1 checks treat as
                // no matches.
                Log.e("SYLANIX LOG", "Exception While Reading Content...", e);

            } finally {

                // Errors while closing are ignored; the results are already collected.
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Inflates one row per entry and appends the rows to searchResultContainer in list order. Row
     * 0 is the section heading, shown with the searchholo icon, a white background and no click
     * listener. Every later row gets a listener built from its index and the section type.
     */
    private void searchResultHandler(List<String> dataList, int type) {
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {

                View searchtab = layoutInflater.inflate(
                        R.layout.layout_search_results, null);

                TextView textview = searchtab
                        .findViewById(R.id.txt_search_results_tilte);
                textview.setText(dataList.get(i));

                searchResultContainer.addView(searchtab);

                if (i != 0) {
                    searchtab.setOnClickListener(searchResultOnClick(i, type));
                } else {
                    ImageView imageview = searchtab
                            .findViewById(R.id.img_search_results_title);
                    imageview.setImageResource(R.drawable.searchholo);
                    searchtab.setBackgroundColor(Color.WHITE);
                }

            }
        }
    }

    /**
     * Maps a row index back to its result data when the row is tapped. Types 0 to 2 have no title
     * entry in their index and position lists, so they use offset i-1; for example, row 1 reads
     * entry 0. Articles use i directly because positionListArticles starts with an extra 0.
     */
    private View.OnClickListener searchResultOnClick(final int i, final int type) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int offset = i - 1;
                Intent detailIntent = new Intent(SearchActivity.this, TipsDetailActivity.class);
                switch (type) {

                    case 0: {// Retrieve Parts Data
                        // Passes the matched line's second field, the file path and the line's
                        // zero-based position to TipsDetailActivity.
                        detailIntent.putExtra("INDICES", indicesListParts.get(offset));
                        detailIntent.putExtra("fileName", AppConstants.partsFilePath);
                        detailIntent.putExtra("POSITION", positionListParts.get(offset));
                        startActivity(detailIntent);
                        break;
                    }
                    case 1: {// Retrieve Problems Data
                        detailIntent.putExtra("INDICES", indicesListProblems.get(offset));
                        detailIntent.putExtra("fileName", AppConstants.problemsFilePath);
                        detailIntent.putExtra("POSITION", positionListProblems.get(offset));
                        startActivity(detailIntent);
                        break;
                    }
                    case 2: {// Retrieve Things
                        detailIntent.putExtra("INDICES", indicesListBeautyThings.get(offset));
                        detailIntent.putExtra("fileName", AppConstants.thingsFilePath);
                        detailIntent.putExtra("POSITION", positionListBeautyThings.get(offset));
                        startActivity(detailIntent);
                        break;
                    }
                    case 3: {
                        detailIntent = new Intent(SearchActivity.this, HTMLViewActivity.class);
                        detailIntent.putExtra("HTML_URL", "article" + positionListArticles.get(i));
                        startActivity(detailIntent);
                        break;
                    }
                }

            }

        };
    }

}
