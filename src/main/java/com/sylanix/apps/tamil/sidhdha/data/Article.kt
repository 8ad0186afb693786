package com.sylanix.apps.tamil.sidhdha.data

import com.sylanix.apps.tamil.sidhdha.ArticleType
import com.sylanix.apps.tamil.sidhdha.objectArray
import org.json.JSONArray
import org.json.JSONObject

/**
 * One row of an article list. text is what a tap hands on besides the id: the search word of a
 * Type8 row or the video id of a Type16 row. json is the object it was read from, which is also
 * the form the favourites are saved in.
 */
class Article(
    val id: Int?, val type: ArticleType, val title: String, val author: String?,
    val image: String?, val text: String?, val json: JSONObject
) {
    companion object {
        fun parse(json: JSONObject) = Article(
            if (json.has("id")) json.getInt("id") else null,
            ArticleType.of(json.optInt("type", ArticleType.Type1.value)),
            json.optString("title"),
            json.optString("author", null),
            json.optString("image", null),
            json.optString("text", null),
            json
        )

        fun collection(json: JSONObject): Array<Article> =
            json.objectArray("articles").map { parse(it) }.toTypedArray()

        /**
         * Reads back what SidhdhaApplication.saveFavoriteArticles saved: a JSON array of articles.
         */
        fun favorites(saved: String): Array<Article> =
            if (saved.isBlank()) emptyArray() else JSONArray(saved).objectArray().map { parse(it) }.toTypedArray()

        /**
         * Saves the favourites in the form favorites reads.
         */
        fun favoritesText(articles: List<Article>): String = JSONArray(articles.map { it.json }).toString()

        val loading = Article(null, ArticleType.loading, "", null, null, null, JSONObject())
    }
}

class ArticleCategory(val id: Int, val name: String, val banner: String) {
    companion object {
        fun parse(json: JSONObject) = ArticleCategory(json.getInt("id"), json.optString("name"), json.getString("banner"))
    }
}

class ArticleTag(val id: Int, val name: String) {
    companion object {
        fun parse(json: JSONObject) = ArticleTag(json.getInt("id"), json.getString("name"))
    }
}

class ArticleAuthor(val id: Int, val name: String) {
    companion object {
        fun parse(json: JSONObject) = ArticleAuthor(json.getInt("id"), json.getString("name"))
    }
}
