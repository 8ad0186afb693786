/*
 * Shows a paged list of the latest articles, loading ten at a time from a JSON POST request.
 * onViewCreated keeps the article array, a loading flag and the server's total as local variables.
 * These are shared by fetch, the scroll listener and the response callback. fetch runs once at
 * start and then again from the scroll listener whenever the list nears its end. Each successful
 * response drops loading placeholders, appends the new page and refreshes the adapter. Taps on
 * items are forwarded to the callback passed to newInstance.
 */
package com.sylanix.apps.tamil.sidhdha.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.sidhdha.ArticleType
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.arguments
import com.sylanix.apps.tamil.sidhdha.httpPostJSON
import com.sylanix.apps.tamil.sidhdha.isActive
import com.sylanix.apps.tamil.sidhdha.runOnUiThread
import com.sylanix.apps.tamil.sidhdha.data.Article
import com.sylanix.apps.tamil.sidhdha.views.ArticlesAdapter
import org.json.JSONObject

class ArticlesLatestFragment: Fragment() {

    companion object {
        fun newInstance(
                clicked: (Int?, String?, ArticleType) -> Unit
        ): ArticlesLatestFragment {
            val f = ArticlesLatestFragment()
            // clicked is only set here, so a fragment built any other way has a null callback and
            // taps are dropped by the safe call in the adapter lambda.
            f.clicked = clicked
            return f
        }
    }
    private var clicked: ((Int?, String?, ArticleType) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_articles_latest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an attached activity there is no context for the adapter or the request, so the
        // whole setup is skipped.
        val context = activity ?: return

        // articles is reassigned rather than changed in place, so each new array must be handed to
        // the adapter through setData.
        var articles = arrayOf<Article>()
        var isLoading = false
        var total = 0

        fun firstLoadCompleted() {
            requireView().findViewById<ProgressBar>(R.id.article_list_progress).visibility = ProgressBar.INVISIBLE
            requireView().findViewById<TextView>(R.id.article_list_progress_text).visibility = TextView.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.articles_home_list).visibility = RecyclerView.VISIBLE

        }

        val articlesAdapter = ArticlesAdapter(
            context,
            articles,
            arrayOf(),
            { id, text, type -> this.clicked?.invoke(id, text, type) }
        )

        val linearLayoutManager = LinearLayoutManager(context)
        val articlesHomeList = requireView().findViewById<RecyclerView>(R.id.articles_home_list)
        articlesHomeList.setHasFixedSize(true)
        // The list stays hidden until the first page arrives and firstLoadCompleted swaps it in
        // for the spinner.
        articlesHomeList.visibility = RecyclerView.INVISIBLE
        articlesHomeList.layoutManager = linearLayoutManager
        articlesHomeList.adapter = articlesAdapter

        fun fetch() {
            isLoading = true
            val request = JSONObject()
            request.put("paging", arguments(JSONObject(), mapOf(
                "offset" to articles.filter {
                    it.type != ArticleType.loading
                }.size,
                "limit" to 10
            )))
            context.httpPostJSON(
                "https://api.articles-service.example/articles/latest",
                request
            ) { success, statusCode, response, _ ->
                isLoading = false
                // Only a 200 with a body updates total and the list; a failed first page says so in
                // place of the spinner, and a later failure just clears isLoading, so the next scroll
                // retries.
                if(context.isActive() && success && statusCode == 200 && response != null) {
                    total = response.getInt("total")
                    runOnUiThread {
                        firstLoadCompleted()
                        // Placeholders are removed before the new page is appended, so the loading
                        // row added by the scroll listener disappears.
                        articles = articles.filter {
                            it.type != ArticleType.loading
                        }.toTypedArray()
                        articles += Article.collection(response)
                        articlesAdapter.setData(articles)
                        articlesAdapter.notifyDataSetChanged()
                    }
                } else if (articles.isEmpty()) {
                    runOnUiThread {
                        requireView().findViewById<ProgressBar>(R.id.article_list_progress).visibility = ProgressBar.INVISIBLE
                        requireView().findViewById<TextView>(R.id.article_list_progress_text).text = "No internet, please try again.."
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.articles_home_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The next page loads when fewer than total items are held, the last visible row
                // is within five of the end and no request is running. For example, with 10 items
                // and row 5 visible, 5 + 5 >= 10 triggers a load.
                if(
                    articles.size < total &&
                    linearLayoutManager.findLastVisibleItemPosition() + 5 >= linearLayoutManager.itemCount &&
                    !isLoading
                ) {
                    // The flag is set before fetch so further scroll events during the same
                    // gesture do not start duplicate requests.
                    isLoading = true
                    articles += Article.loading
                    articlesAdapter.setData(articles)
                    articlesAdapter.notifyItemInserted(articles.size - 1)
                    fetch()
                }
            }
        })

        fetch()

    }

}
