/*
 * Loads one article by id and lets the user mark it as a favourite, mark it liked or disliked, and
 * change the text size, all stored through SidhdhaApplication. showState rereads that stored state
 * and repaints the buttons and the text size, so every action saves first and then calls it. The
 * fetched Article is kept in article, and the favourite button needs it.
 */
package com.sylanix.apps.tamil.sidhdha

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sylanix.apps.tamil.sidhdha.data.Article

/**
 * Shows the article of the "article_id" extra, with its favourite, like, dislike and text size
 * actions.
 */
class ArticleViewActivity : AppCompatActivity() {

    private val app get() = application as SidhdhaApplication
    /**
     * Null until the view request succeeds; until then a tap on the favourite button does nothing.
     */
    private var article: Article? = null

    private fun favorites() = Article.favorites(app.loadFavouriteArticles() ?: "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_view)
        // A missing extra gives -1, which is still sent to the server and still used for the saved
        // state.
        val id = intent.getIntExtra("article_id", -1)
        val content = findViewById<TextView>(R.id.article_view_content)
        // Runs before the request so the saved state and the text size show at once.
        showState(id)

        httpGetJSON("https://api.app.example/articles/view?id=$id") { success, code, json, _ ->
            if (!isActive() || !success || code != 200 || json == null) {
                content.text = "No internet, please try again.."
                return@httpGetJSON
            }
            val loaded = Article.parse(json.getJSONObject("article"))
            article = loaded
            findViewById<TextView>(R.id.article_view_title).text = loaded.title
            findViewById<TextView>(R.id.article_view_author).text = loaded.author ?: ""
            content.text = loaded.json.optString("content")
            findViewById<View>(R.id.article_view_actions).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.article_view_fav_btn).setOnClickListener {
            article?.let { loaded ->
                val favorites = favorites().toList()
                // Toggles by the extra's id: a saved list [3, 4] with id 4 becomes [3]; with id 5
                // the loaded article is appended, giving [3, 4, 5].
                app.saveFavoriteArticles(Article.favoritesText(
                    if (favorites.any { it.id == id }) favorites.filter { it.id != id } else favorites + loaded
                ))
                showState(id)
            }
        }
        findViewById<Button>(R.id.article_view_like_btn).setOnClickListener { app.saveLikedArticle(id); showState(id) }
        findViewById<Button>(R.id.article_view_dislike_btn).setOnClickListener { app.saveDislikedArticle(id); showState(id) }
        findViewById<Button>(R.id.article_view_font_up_btn).setOnClickListener {
            // Each tap moves the saved offset by 2, and this code sets no bound; two taps up from
            // 0 make the text 22sp.
            app.saveArticleViewFontSize(app.getArticleViewFontSize() + 2f); showState(id)
        }
        findViewById<Button>(R.id.article_view_font_down_btn).setOnClickListener {
            app.saveArticleViewFontSize(app.getArticleViewFontSize() - 2f); showState(id)
        }
    }

    private fun showState(id: Int) {
        val isFavorite = favorites().any { it.id == id }
        findViewById<Button>(R.id.article_view_fav_btn).text = if (isFavorite) "★" else "☆"
        // a liked or disliked article shows its button greyed out
        findViewById<Button>(R.id.article_view_like_btn).isEnabled = id !in app.likedArticles
        findViewById<Button>(R.id.article_view_dislike_btn).isEnabled = id !in app.dislikedArticles
        findViewById<TextView>(R.id.article_view_content)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f + app.getArticleViewFontSize())
    }
}
