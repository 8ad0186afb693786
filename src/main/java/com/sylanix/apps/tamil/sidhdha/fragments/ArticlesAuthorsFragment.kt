/*
 * Fetches the author list once its view exists, then, inside runOnUiThread, hides the spinner and
 * either shows an error line or fills the RecyclerView with an inline adapter over the parsed
 * authors. A tapped row reports its ArticleAuthor through clicked, which only newInstance sets.
 */
package com.sylanix.apps.tamil.sidhdha.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.data.ArticleAuthor
import com.sylanix.apps.tamil.sidhdha.httpGetJSON
import com.sylanix.apps.tamil.sidhdha.isActive
import com.sylanix.apps.tamil.sidhdha.objectArray
import com.sylanix.apps.tamil.sidhdha.runOnUiThread

/**
 * Lists the article authors fetched from the server and reports the tapped one through the
 * callback given to newInstance.
 */
class ArticlesAuthorsFragment : Fragment() {

    companion object {
        fun newInstance(clicked: ((ArticleAuthor) -> Unit)) = ArticlesAuthorsFragment().apply {
            this.clicked = clicked
        }
    }

    /**
     * Kept only in memory, not in the fragment's arguments; a fragment built without newInstance
     * has null here, and its taps do nothing.
     */
    private var clicked: ((ArticleAuthor) -> Unit)? = null

    /**
     * Reuses the categories layout, so the spinner, message and list ids below are the category
     * ones.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_articles_categories_title, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity no request is made and the spinner stays.
        activity?.let { activity ->
            activity.httpGetJSON("https://api.app.example/articles/authors") { success, responseCode, json, _ ->
                runOnUiThread {
                    requireView().findViewById<ProgressBar>(R.id.article_categories_progress).visibility = View.GONE
                    // Any failure leaves the list empty and shows the message where the spinner
                    // was.
                    if (!activity.isActive() || !success || responseCode != 200 || json == null) {
                        requireView().findViewById<TextView>(R.id.article_categories_progress_text).text =
                            "No internet, please try again.."
                        return@runOnUiThread
                    }
                    requireView().findViewById<TextView>(R.id.article_categories_progress_text).visibility = View.GONE
                    val authors = json.objectArray("authors").map { ArticleAuthor.parse(it) }
                    requireView().findViewById<RecyclerView>(R.id.fragment_articles_categories_list).adapter =
                        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                            // The inflated root is cast to TextView when a row is bound, so
                            // view_article_author must have a TextView as its root.
                            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                                object : RecyclerView.ViewHolder(
                                    LayoutInflater.from(context).inflate(R.layout.view_article_author, parent, false)
                                ) {}

                            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                                (holder.itemView as TextView).text = authors[position].name
                                // The author list never changes after it is created, so the
                                // position captured at bind time still names the same author when
                                // the row is tapped.
                                holder.itemView.setOnClickListener { clicked?.invoke(authors[position]) }
                            }

                            override fun getItemCount() = authors.size
                        }
                }
            }
        }
    }
}
