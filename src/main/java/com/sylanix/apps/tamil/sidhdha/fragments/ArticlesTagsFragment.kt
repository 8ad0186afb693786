/*
 * Fetches the article tags once the view exists and lays them out as rows of tappable labels. The
 * network callback hops onto the UI thread before touching any view. It then hides the spinner and
 * either shows a retry message or builds the rows. Taps are forwarded to the callback given to
 * newInstance, the only place it is assigned.
 */
package com.sylanix.apps.tamil.sidhdha.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.data.ArticleTag
import com.sylanix.apps.tamil.sidhdha.divideTags
import com.sylanix.apps.tamil.sidhdha.httpGetJSON
import com.sylanix.apps.tamil.sidhdha.isActive
import com.sylanix.apps.tamil.sidhdha.objectArray
import com.sylanix.apps.tamil.sidhdha.runOnUiThread

class ArticlesTagsFragment : Fragment() {
    /**
     * Receives the tapped tag; it stays null unless set through newInstance, and then taps do
     * nothing.
     */
    private var clicked: ((ArticleTag) -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_articles_tags, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached activity the run block is skipped, so no request is made and the
        // spinner stays.
        activity?.run {
            httpGetJSON("https://api.tamilapps.example/articles/tags") { success, code, json, _ ->
                this@ArticlesTagsFragment.runOnUiThread {
                    // Any of these takes the failure branch: a false isActive(), a false success
                    // flag, a code other than 200, or a null body.
                    if (!isActive() || !success || code != 200 || json == null) {
                        this@ArticlesTagsFragment.view!!.findViewById<ProgressBar>(R.id.article_tags_progress).visibility = View.GONE
                        this@ArticlesTagsFragment.view!!.findViewById<TextView>(R.id.article_tags_progress_text).text = "No internet, please try again.."
                    } else {
                        this@ArticlesTagsFragment.view!!.findViewById<ProgressBar>(R.id.article_tags_progress).visibility = View.GONE
                        this@ArticlesTagsFragment.view!!.findViewById<TextView>(R.id.article_tags_progress_text).visibility = View.GONE
                        // Sorting before grouping fills rows in name order, so tags C, A, B become
                        // A, B, C.
                        val tags = json.objectArray("tags").map { ArticleTag.parse(it) }.sortedBy { it.name }
                        // one row view per group of tags returned by divideTags
                        divideTags(tags.toTypedArray())
                            .forEach {
                                // Passing the root layout with attachToRoot false gives the row
                                // layout params from that parent without attaching it; addView
                                // below attaches it once its labels are filled.
                                val rowView = this@ArticlesTagsFragment.layoutInflater.inflate(
                                        R.layout.view_article_view_tag3,
                                        this@ArticlesTagsFragment.view!!.findViewById<LinearLayout>(R.id.article_view_root_layout),
                                        false
                                )
                                val textViews = listOf(
                                        R.id.view_article_tag1_txt,
                                        R.id.view_article_tag2_txt,
                                        R.id.view_article_tag3_txt
                                ).map { id -> rowView.findViewById<TextView>(id) }
                                // A group may hold at most three tags, because index i selects one
                                // of only three labels and a fourth would throw; labels past the
                                // group's size keep their layout state.
                                it.forEachIndexed { i, tag ->
                                    val textV = textViews[i]
                                    textV.visibility = View.VISIBLE
                                    textV.text = tag.name
                                    textV.setOnClickListener {
                                        clicked?.invoke(tag)
                                    }
                                }
                                this@ArticlesTagsFragment.view!!.findViewById<LinearLayout>(R.id.article_view_root_layout).addView(rowView)
                            }
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(clicked: ((ArticleTag) -> Unit)) = ArticlesTagsFragment().apply {
            this.clicked = clicked
        }
    }
}
