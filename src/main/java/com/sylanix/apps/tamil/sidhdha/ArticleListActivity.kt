/*
 * Builds the list request from whichever filters the starting intent carries, fetches the articles
 * once in onCreate and shows them in a RecyclerView, or an error line when the request fails. The
 * request callback does all the work: it hides the spinner, then either reports the failure or
 * installs an ArticlesAdapter whose taps open ArticleViewActivity.
 */
package com.sylanix.apps.tamil.sidhdha

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.sidhdha.data.Article
import com.sylanix.apps.tamil.sidhdha.views.ArticlesAdapter

/**
 * Lists the articles of the category, author or tag (Int extras "category_id", "author_id",
 * "tag_id") or of the search word ("search"); a tap opens the article.
 */
class ArticleListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_articles_latest)

        // The Int filters come first, in a fixed order, and the URL-encoded search word comes
        // last; for example, tag_id 1 and search "neem oil" give "tag_id=1&search=neem%20oil".
        // With no extras, the query after "?" is empty.
        val filters = arrayOf("category_id", "author_id", "tag_id").filter { intent.hasExtra(it) }
            .map { "$it=${intent.getIntExtra(it, 0)}" } +
                listOfNotNull(intent.getStringExtra("search")?.let { "search=" + Uri.encode(it) })
        httpGetJSON("https://api.app.example/articles/list?" + filters.joinToString("&")) { success, code, json, _ ->
            findViewById<ProgressBar>(R.id.article_list_progress).visibility = View.GONE
            if (!isActive() || !success || code != 200 || json == null) {
                findViewById<TextView>(R.id.article_list_progress_text).text = "No internet, please try again.."
                return@httpGetJSON
            }
            findViewById<TextView>(R.id.article_list_progress_text).visibility = View.GONE
            findViewById<RecyclerView>(R.id.articles_home_list).adapter =
                ArticlesAdapter(this, Article.collection(json), emptyArray()) { id, _, _ ->
                    id?.let { open(ArticleViewActivity::class.java, mapOf("article_id" to it)) }
                }
        }
    }
}
