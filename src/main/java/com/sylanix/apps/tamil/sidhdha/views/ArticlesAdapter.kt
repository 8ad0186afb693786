/*
 * Binds Article rows to two layouts chosen by view type: the placeholder layout for loading and
 * the article row layout for every other type. setData can replace the article array, and each
 * bound row calls clicked with its own article's values.
 */
package com.sylanix.apps.tamil.sidhdha.views

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.sidhdha.ArticleType
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.data.Article
import com.sylanix.apps.tamil.sidhdha.showImage

/**
 * Lists articles with their type's value as the view type; the loading placeholder shows a
 * spinner. A tap hands the row's id, text and type to clicked. others is not used.
 */
class ArticlesAdapter(
    private val context: Activity,
    private var articles: Array<Article>,
    private val others: Array<Any>,
    private val clicked: (Int?, String?, ArticleType) -> Unit
) : RecyclerView.Adapter<ArticlesAdapter.ViewHolder>() {

    /**
     * Only swaps the array; the caller must notify the adapter afterwards, or the list keeps its
     * old item count.
     */
    fun setData(articles: Array<Article>) {
        this.articles = articles
    }

    override fun getItemCount(): Int = articles.size

    override fun getItemViewType(position: Int): Int = articles[position].type.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(
            if (viewType == ArticleType.loading.value) R.layout.view_article_loading else R.layout.view_article_row,
            parent, false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = articles[position]
        // Placeholder rows get no text, no image and no click listener.
        if (article.type == ArticleType.loading) return
        holder.itemView.findViewById<TextView>(R.id.article_row_title).text = article.title
        holder.itemView.findViewById<TextView>(R.id.article_row_author).text = article.author ?: ""
        val image = holder.itemView.findViewById<ImageView>(R.id.article_row_img)
        // Rows are recycled, so visibility is set in both directions: a row that last had no image
        // must still show the next article's image.
        image.visibility = if (article.image == null) View.GONE else View.VISIBLE
        article.image?.let { context.showImage(it, image) }
        // Set again on every bind, so a recycled row reports its current article.
        holder.itemView.setOnClickListener { clicked(article.id, article.text, article.type) }
    }

    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)
}
