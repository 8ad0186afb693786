/*
 * Fetches trending articles once the view exists and shows them in a RecyclerView. The response is
 * handled on the UI thread. The spinner is hidden in every case, and then either a retry message
 * is shown or a list adapter is built from the parsed JSON. Only the article id from an adapter
 * click reaches the callback given to newInstance.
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
import com.sylanix.apps.tamil.sidhdha.data.Article
import com.sylanix.apps.tamil.sidhdha.httpGetJSON
import com.sylanix.apps.tamil.sidhdha.isActive
import com.sylanix.apps.tamil.sidhdha.runOnUiThread
import com.sylanix.apps.tamil.sidhdha.views.ArticlesAdapter

class ArticlesTrendingFragment : Fragment() {
    /**
     * Takes the id of a tapped article, nullable as the adapter supplies it; it stays null unless
     * set through newInstance, and then taps are ignored.
     */
    private var clicked: ((Int?) -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_articles_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            httpGetJSON("https://api.tamilapps.example/articles/trends") { success, code, json, _ ->
                this@ArticlesTrendingFragment.runOnUiThread {
                    // Hidden before branching, so the spinner disappears on failure and success
                    // alike.
                    this@ArticlesTrendingFragment.view!!.findViewById<ProgressBar>(R.id.article_home_progress).visibility = View.GONE
                    // The same four checks as the tags screen decide failure: isActive(), the
                    // success flag, a 200 code and a non-null body.
                    if (!isActive() || !success || code != 200 || json == null) {
                        this@ArticlesTrendingFragment.view!!.findViewById<TextView>(R.id.article_home_progress_text).text = "No internet, please try again.."
                    } else {
                        this@ArticlesTrendingFragment.view!!.findViewById<TextView>(R.id.article_home_progress_text).visibility = View.GONE
                        // Each adapter click reports three values; the last two are dropped and
                        // only the id is forwarded.
                        this@ArticlesTrendingFragment.view!!.findViewById<RecyclerView>(R.id.articles_home_list).adapter = ArticlesAdapter(
                            this, Article.collection(json), emptyArray()
                        ) { id: Int?, _, _ ->
                            clicked?.invoke(id)
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(clicked: ((Int?) -> Unit)) = ArticlesTrendingFragment().apply {
            this.clicked = clicked
        }
    }
}
