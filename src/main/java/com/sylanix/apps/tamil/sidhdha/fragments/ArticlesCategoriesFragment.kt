/*
 * Fetches the article categories as JSON, turns each entry into an ArticleCategory and shows each
 * one's banner image in a RecyclerView. A tap on a row passes that category to the callback given
 * to newInstance. The categories array is filled only when the request succeeds with status 200
 * and a JSON body, and the adapter is installed in that same branch, so the adapter and the row
 * click handler only read it after it is set. On any other outcome the spinner is hidden and the
 * status text is kept on screen with a retry message.
 */
package com.sylanix.apps.tamil.sidhdha.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.httpGetJSON
import com.sylanix.apps.tamil.sidhdha.isActive
import com.sylanix.apps.tamil.sidhdha.objectArray
import com.sylanix.apps.tamil.sidhdha.runOnUiThread
import com.sylanix.apps.tamil.sidhdha.showImage
import com.sylanix.apps.tamil.sidhdha.data.ArticleCategory

class ArticlesCategoriesFragment : Fragment() {

    companion object {
        /**
         * The callback goes into a private field, so this factory is the only way to give the
         * fragment a click handler.
         */
        fun newInstance(clicked: ((ArticleCategory) -> Unit)): ArticlesCategoriesFragment {
            val inst = ArticlesCategoriesFragment()
            inst.clicked = clicked
            return inst
        }
    }

    /**
     * Stays null on an instance built without newInstance, and then taps do nothing because it is
     * called through ?.invoke.
     */
    private var clicked: ((ArticleCategory) -> Unit)? = null

    /**
     * Assigned only in the success branch of onViewCreated, and reading a lateinit property before
     * it is set throws UninitializedPropertyAccessException.
     */
    lateinit var categories: Array<ArticleCategory>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_articles_categories_title,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no host activity nothing is requested, and the spinner and status text stay as
        // inflated.
        activity?.let { activity ->
            activity.httpGetJSON(
                "https://api.app.example/articles/categories"
            ) { success, responseCode, json, _ ->
                runOnUiThread {
                    // All four checks must pass. For example, success with a 404 code or a null
                    // body falls to the else branch.
                    if (activity.isActive() && success && responseCode == 200 && json != null) {
                        // The "categories" entries keep their JSON order, so list position i shows
                        // entry i.
                        categories =
                            json.objectArray("categories")
                                .map { ArticleCategory.parse(it) }
                                .toTypedArray()
                        requireView().findViewById<ProgressBar>(R.id.article_categories_progress).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.article_categories_progress_text).visibility =
                            View.GONE
                        // The adapter reads the categories field on each call rather than a copy,
                        // and both onBindViewHolder and getItemCount depend on it.
                        requireView().findViewById<RecyclerView>(R.id.fragment_articles_categories_list).adapter =
                            object : RecyclerView.Adapter<ViewHolder>() {
                                override fun onCreateViewHolder(
                                    parent: ViewGroup,
                                    viewType: Int
                                ): ViewHolder {
                                    return ViewHolder(
                                        LayoutInflater.from(context)
                                            .inflate(
                                                R.layout.view_article_category,
                                                parent,
                                                false
                                            )
                                    )
                                }

                                override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                                    holder.setCategory(categories[position])
                                }

                                override fun getItemCount(): Int {
                                    return categories.size
                                }
                            }
                    } else {
                        // On failure only the spinner is hidden, while the text view stays visible
                        // to show the message.
                        requireView().findViewById<ProgressBar>(R.id.article_categories_progress).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.article_categories_progress_text).text =
                            "No internet, please try again.."
                    }
                }
            }
        }
    }

    /**
     * An inner class, so each row can reach the fragment's clicked callback and categories array.
     */
    inner class ViewHolder(rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        var imageView: ImageView

        init {
            // The image view is looked up once per holder here instead of on every bind.
            imageView = rootView.findViewById(R.id.view_article_category_img)
            rootView.setOnClickListener {
                // The position is read when the tap happens, so it names the category currently
                // bound to this row.
                clicked?.invoke(categories[adapterPosition])
            }
        }

        fun setCategory(c: ArticleCategory) {
            activity?.let {
                // Only the banner is shown, and nothing is loaded while the fragment has no
                // activity.
                it.showImage(c.banner, imageView)
            }
        }
    }


}
