/*
 * Loads titles from three JSON asset lists to feed the search field's suggestions, then searches
 * those lists and an article list by title prefix. A search starts when the user picks a
 * suggestion, taps the search button or presses the keyboard search action. Each search clears old
 * results, then adds one heading and a clickable row per match for every list with matches, with
 * article matches under one shared heading. List rows open TipsDetailActivity with the entry's
 * tips indices, and article rows open HTMLViewActivity.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONArray
import org.json.JSONObject

class SearchListActivity : AppCompatActivity() {
    /**
     * Views are looked up lazily, so they resolve only after setContentView in onCreate has set
     * the layout.
     */
    private val adBanner by lazy { findViewById<LinearLayout>(R.id.adBanner) }
    private val autoCompleteSearchView by lazy { findViewById<AutoCompleteTextView>(R.id.autoCompleteSearchView) }
    private val btnSearch by lazy { findViewById<View>(R.id.btnSearch) }
    private val searchResultContainer by lazy { findViewById<LinearLayout>(R.id.searchResultContainer) }
    private val search_inform_text by lazy { findViewById<TextView>(R.id.search_inform_text) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        showBanner(adBanner)

        // Suggestions are the "title" field of every object in the Parts, Problems and Things
        // files, in that order; titles repeated across files are kept.
        val tips = ArrayList<String>()

        arrayOf(Menu.Parts, Menu.Problems, Menu.Things).forEach { menu ->
            assets.open("data/" + menu.fileName).bufferedReader().use { it.readText() }.let { json ->
                val jArray = JSONArray(json)
                jArray.objectArray().map { it.getString("title") }
            }.forEach { s ->
                tips.add(s)
            }
        }

        autoCompleteSearchView.setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tips.toTypedArray()))

        // Picking a suggestion searches with the field's text, which by then holds the chosen
        // suggestion.
        autoCompleteSearchView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            search(autoCompleteSearchView.text.toString())
        }

        btnSearch.setOnClickListener {
            search(autoCompleteSearchView.text.toString())
        }

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs after the search.
        autoCompleteSearchView.setOnEditorActionListener { v, actionId, event -> if (actionId == EditorInfo.IME_ACTION_SEARCH) search(autoCompleteSearchView.text.toString());false }
    }

    private fun search(keyword: String) {
        log("KeyWord: $keyword")
        // Keywords of two characters or fewer do nothing: old results stay and no dialog appears.
        // For example "ab" is ignored and "abc" searches.
        if (keyword.length > 2) {
            searchResultContainer.removeAllViews()

            search_inform_text.visibility = View.GONE

            val loadingDialog = showLoading()

            loadingDialog.setDialog("சற்று காத்திருக்கவும்", "தங்கள் தேடல் வார்த்தைக்கான தரவுகளை பெறுகிறோம், சற்று காத்திருக்கவும்.")

            runOnUiThread {
                arrayOf(
                        Pair("உடல் பாகங்கள்", Menu.Parts),
                        Pair("உடல் உபாதைகள்", Menu.Problems),
                        Pair("மருத்துவ பொருட்கள்", Menu.Things)
                ).forEach { (title, menu) ->
                    assets.open("data/" + menu.fileName).bufferedReader().use { it.readText() }.let { json ->
                        val jArray = JSONArray(json)
                        jArray.objectArray()
                    }.filter {
                        val firstName = it.getString("title")
                        // Matching is a case-sensitive prefix test on the title only, so a keyword
                        // in the middle of a title does not match.
                        firstName.startsWith(keyword)
                    }.toTypedArray().let { result ->
                        if (result.isNotEmpty()) {
                            // A list with no matches gets no heading at all.
                            addSearchResult(title, result)
                        }
                    }
                }

                // Search on articles, under one heading.
                var articlesHeadingAdded = false
                // Article entries are plain strings, and each one's position in the array
                // identifies the article.
                assets.open("data/articles.json").bufferedReader().use { it.readText() }.let { json ->
                    val jArray = JSONArray(json)
                    jArray.stringArray()
                }.forEachIndexed { index, s ->
                    if (s.startsWith(keyword)) {
                        // The flag adds the shared heading once, just before the first matching
                        // article, and only if some article matches.
                        if (!articlesHeadingAdded) addTitleToSearchResult("கட்டுரைகள்")
                        articlesHeadingAdded = true
                        addSearchResult(s, index)
                    }
                }

                loadingDialog.dismiss()
            }
        }
    }

    private fun addSearchResult(title: String, index: Int) {

        val v = layoutInflater.inflate(R.layout.fragment_search_results, null)

        val searchResultTitle = v.findViewById<TextView>(R.id.txt_search_results_tilte)

        searchResultTitle.text = title

        v.setOnClickListener {
            Intent(this, HTMLViewActivity::class.java).apply {
                // Article names are one-based: the entry at index 0 opens "article1" and index 4
                // opens "article5".
                putExtra("HTML_URL", "article" + (index + 1))
            }.also {
                startActivity(it)
            }
        }

        searchResultContainer.addView(v)
    }

    private fun addSearchResult(title: String, result: Array<JSONObject>) {

        addTitleToSearchResult(title)

        result.forEach { json ->
            val v = layoutInflater.inflate(R.layout.fragment_search_results, null)

            val searchResultTitle = v.findViewById<TextView>(R.id.txt_search_results_tilte)

            searchResultTitle.text = json.getString("title")

            v.setOnClickListener {
                Intent(this, TipsDetailActivity::class.java).apply {
                    // The tips integers travel as one string joined by comma and space, so [3, 7]
                    // becomes "3, 7".
                    putExtra("INDICES", json.intArray("tips").toIntArray().joinToString(", "))
                }.also {
                    startActivity(it)
                }
            }

            searchResultContainer.addView(v)
        }
    }

    /**
     * Headings reuse the result row layout but get a fixed icon on a white background, and they
     * have no click listener.
     */
    private fun addTitleToSearchResult(title: String) {
        val v = layoutInflater.inflate(R.layout.fragment_search_results, null)

        val searchResultTitle = v.findViewById<TextView>(R.id.txt_search_results_tilte)

        searchResultTitle.text = title

        val imgSearchResultsTitle = v.findViewById<ImageView>(R.id.img_search_results_title)
        imgSearchResultsTitle.setImageResource(R.drawable.search_holo)
        imgSearchResultsTitle.setBackgroundColor(Color.WHITE)

        searchResultContainer.addView(v)
    }
}
