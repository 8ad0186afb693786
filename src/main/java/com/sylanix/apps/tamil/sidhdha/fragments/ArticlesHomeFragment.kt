/*
 * Downloads the home feed of articles, parses its "home" array into Article objects and shows them
 * through ArticlesAdapter. A tap forwards the adapter's id, text and ArticleType to the callback.
 * Inside the response callback, the progress views are updated first, and the adapter is then set
 * inside runOnUiThread. The check for a missing view comes before every requireView call, because
 * those calls would throw once the view is gone.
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
import com.sylanix.apps.tamil.sidhdha.ArticleType
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.httpGetJSON
import com.sylanix.apps.tamil.sidhdha.isActive
import com.sylanix.apps.tamil.sidhdha.objectArray
import com.sylanix.apps.tamil.sidhdha.runOnUiThread
import com.sylanix.apps.tamil.sidhdha.data.Article
import com.sylanix.apps.tamil.sidhdha.views.ArticlesAdapter

class ArticlesHomeFragment : Fragment() {

    companion object {
        fun newInstance(clicked: ((Int?, String?, ArticleType) -> Unit)): ArticlesHomeFragment {
            val inst = ArticlesHomeFragment()
            inst.clicked = clicked
            return inst
        }
    }


    /**
     * Unlike in the other fragments this field is public, so callers can also set or replace it
     * after newInstance.
     */
    var clicked: ((Int?, String?, ArticleType) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_articles_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            activity.httpGetJSON("https://api.app.example/articles/home") { isSuccess, responseCode, jsonObject, jsonArray ->
                if (this@ArticlesHomeFragment.view == null) return@httpGetJSON
                // The spinner is hidden on both success and failure.
                requireView().findViewById<ProgressBar>(R.id.article_home_progress).visibility =
                    View.GONE
                // If any check fails, the message is shown and no adapter is set, so the list
                // stays empty.
                if (!activity.isActive() || !isSuccess || responseCode != 200 || jsonObject == null) {
                    requireView().findViewById<TextView>(R.id.article_home_progress_text).text =
                        "No internet, please try again.."
                    return@httpGetJSON
                }
                requireView().findViewById<TextView>(R.id.article_home_progress_text).visibility =
                    View.GONE
                // Parsing happens before runOnUiThread, and only setting the adapter is wrapped in
                // it.
                val articles =
                    jsonObject.objectArray("home").map { Article.parse(it) }.toTypedArray()
                runOnUiThread {
                    requireView().findViewById<RecyclerView>(R.id.articles_home_list).adapter =
                        ArticlesAdapter(
                            activity,
                            articles,
                            emptyArray(),
                            { id, text, type ->
                                clicked?.invoke(id, text, type)
                            }
                        )
                    // A limit of 0 keeps no recycled holders of view type ArticleType.Type15.value
                    // in the pool, so each such row gets a new holder from onCreateViewHolder.
                    requireView().findViewById<RecyclerView>(R.id.articles_home_list)
                        .recycledViewPool
                        .setMaxRecycledViews(ArticleType.Type15.value, 0)
                }
            }
        }
    }

}
