/*
 * Shows the articles saved as favourites, read from the application through loadFavouriteArticles
 * and turned into an array by Article.favorites, with no network request. The list uses
 * ArticlesAdapter, and a tap forwards only the article id to the callback passed to newInstance.
 * Once the list is set, the spinner is hidden, and the status text either says no favourites exist
 * or is hidden.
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
import com.sylanix.apps.tamil.sidhdha.SidhdhaApplication
import com.sylanix.apps.tamil.sidhdha.data.Article
import com.sylanix.apps.tamil.sidhdha.views.ArticlesAdapter

class ArticlesFavouritesFragment : Fragment() {

    companion object {
        fun newInstance(clicked: ((Int?) -> Unit)): ArticlesFavouritesFragment {
            val inst = ArticlesFavouritesFragment()
            inst.clicked = clicked
            return inst
        }
    }

    /**
     * Null unless set by newInstance, and then taps are ignored because it is called with
     * ?.invoke.
     */
    private var clicked: ((Int?) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_articles_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null stored value is replaced by an empty string before parsing, so Article.favorites
        // always gets a non-null input.
        activity?.let { activity ->
            val fav = Article.favorites(
                (activity.application as SidhdhaApplication).loadFavouriteArticles() ?: ""
            )
            // The adapter's click lambda takes three arguments, but only the first, the id, is
            // passed on.
            requireView().findViewById<RecyclerView>(R.id.articles_favourites_list).adapter =
                ArticlesAdapter(
                    activity,
                    fav,
                    emptyArray(),
                    ({ id, _, _ ->
                        clicked?.invoke(id)
                    })
                )
            requireView().findViewById<ProgressBar>(R.id.article_fav_progress).visibility =
                View.GONE
            // An empty result keeps the status text visible with the message, while any favourite
            // hides it.
            if (fav.isEmpty()) {
                requireView().findViewById<TextView>(R.id.article_fav_progress_text).text =
                    "No favorites found"
            } else {
                requireView().findViewById<TextView>(R.id.article_fav_progress_text).visibility =
                    View.GONE
            }
        }
    }


}
