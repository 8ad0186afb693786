/*
 * Shows a list of other apps fetched as JSON, with a banner and an analytics event logged when the
 * screen opens. A loading dialog stays up until the request's callback runs. On success the nested
 * sections are flattened into one list in which each section heading comes before its apps. That
 * list is then bound to the ListView through an adapter with two row layouts. Tapping a row logs
 * its title and passes its id to openPlayStore. On failure a message is shown, and closing it
 * finishes the activity.
 */
package com.sylanix.apps.tamil.sidhdha

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.sylanix.apps.tamil.sidhdha.dialog.LoadingDialog
import org.json.JSONObject

class PromotionalActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotional)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        sendFirebaseEvent(firebaseAnalytics, "promotional")
        val layout = findViewById<LinearLayout>(R.id.promo_ad_banner)
        showBanner(layout)
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        loadingDialog.setDialog(
            "Please wait",
            "We are loading our list of other apps that you can download and support us."
        )
        // The callback's fourth argument is ignored. The response is handled only while
        // this.isActive() returns true; otherwise it is dropped, and the dialog is not dismissed
        // here.
        httpGetJSON("https://cdn.promo-apps.example/samayal/promo_samayal.json") { success, responseCode, obj, _ ->
            if (this.isActive()) {
                loadingDialog.dismiss()
                // A false success flag, any code other than 200, or a null body leads to the error
                // message instead of the list.
                if (success && responseCode == 200 && obj != null) {
                    val items: ArrayList<AppData> = arrayListOf()
                    // Sections are flattened in order, with each section's own entry first and
                    // then its apps. For example, sections A[a1,a2] and B[b1] give A, a1, a2, B,
                    // b1.
                    obj.objectArray("sections").forEach { objSection ->
                        items.add(AppData.parse(objSection))
                        items.addAll(objSection.objectArray("apps").map {
                            AppData.parse(it)
                        })
                    }
                    populateListView(items.toTypedArray())
                } else {
                    runOnUiThread {
                        showMessage(
                            "Internet Issue",
                            "Please check your connectivity and try again."
                        ) {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * One list row: either a section heading (isApp false, with empty strings and rating 0) or an
     * app entry with every field filled.
     */
    private data class AppData(
        val isApp: Boolean,
        val title: String,
        val subTitle: String,
        val id: String,
        val img: String,
        val rating: Int
    ) {
        /**
         * Only ratings 9 and 10 have their own drawables. Any other value, including 0 or 7, shows
         * rating_eight.
         */
        val ratingRes: Int
            get() = when (rating) {
                9 -> R.drawable.rating_nine
                10 -> R.drawable.rating_ten
                else -> R.drawable.rating_eight
            }

        companion object {
            // entries with an "id" are apps, the rest are section titles
            fun parse(json: JSONObject): AppData {
                // For an app object, a missing title, subtitle or img_url, or a non-numeric
                // rating, makes getString or getInt throw JSONException, which aborts the whole
                // list.
                return if (json.has("id")) {
                    AppData(
                        true,
                        json.getString("title"),
                        json.getString("subtitle"),
                        json.getString("id"),
                        json.getString("img_url"),
                        json.getInt("rating")
                    )
                } else {
                    AppData(false, json.getString("title"), "", "", "", 0)
                }
            }
        }
    }

    private fun populateListView(apps: Array<AppData>) {
        runOnUiThread {
            findViewById<ListView>(R.id.list_promotional).adapter = object : BaseAdapter() {

                // Two view types make the ListView recycle heading rows only into heading
                // positions and app rows only into app positions. A reused convertView therefore
                // already has the layout that isApp expects.
                override fun getViewTypeCount(): Int {
                    return 2
                }

                override fun getItemViewType(position: Int): Int {
                    return if (apps[position].isApp) 1 else 0
                }

                override fun getView(i: Int, convertView: View?, parent: ViewGroup?): View {
                    val isApp = apps[i].isApp
                    // A row is inflated only when there is no view to reuse. Its contents are then
                    // rewritten for position i.
                    val row = convertView ?: layoutInflater.inflate(
                        if (isApp) R.layout.view_promo_app_list else R.layout.view_title_promo_app_list,
                        null
                    )
                    if (!isApp) {
                        row.findViewById<TextView>(R.id.promoTitle).text = apps[i].title
                    } else {
                        // The icon address is the fixed promo base followed by the entry's img_url
                        // value.
                        this@PromotionalActivity.showImage("https://cdn.promo-apps.example/promo/${apps[i].img}", row.findViewById(R.id.appIcon))
                        row.findViewById<TextView>(R.id.appTitle).text = apps[i].title
                        row.findViewById<TextView>(R.id.appSubtitle).text = apps[i].subTitle
                        row.findViewById<ImageView>(R.id.appRating)
                            .setImageResource(apps[i].ratingRes)
                    }
                    return row
                }

                override fun getItem(i: Int): Any {
                    return apps[i]
                }

                // The position doubles as the item id.
                override fun getItemId(i: Int): Long {
                    return i.toLong()
                }

                override fun getCount(): Int {
                    return apps.size
                }
            }
            // The click position indexes the same apps array as the adapter, so row i logs and
            // opens entry i.
            findViewById<ListView>(R.id.list_promotional).setOnItemClickListener { _, _, i, _ ->
                sendFirebaseEvent(firebaseAnalytics, apps[i].title)
                openPlayStore(apps[i].id)
            }
        }
    }
}
