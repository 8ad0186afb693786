/*
 * Shows a seven-tab pager of article fragments and turns each tap into one of two launches:
 * ArticleListActivity for a filtered list, or ArticleViewActivity for one article. Before building
 * the pager, onCreate reads its own launch extras and may start those activities at once. The tabs
 * array gives both the page count and the tab titles, and TabLayoutMediator links the two.
 */
package com.sylanix.apps.tamil.sidhdha

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesAuthorsFragment
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesCategoriesFragment
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesFavouritesFragment
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesHomeFragment
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesLatestFragment
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesTagsFragment
import com.sylanix.apps.tamil.sidhdha.fragments.ArticlesTrendingFragment

class ArticleHomeActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_articles_home)


		// category_id and tag_id arrive as strings, and toIntOrNull drops non-numeric values so
		// nothing opens. Each extra that is present starts its own activity, so an intent carrying
		// several extras launches several, in this order.
		var id:String? = intent.getStringExtra("category_id")
		if (id != null) {
			id.toIntOrNull()?.let { openArticleList(category = it) }
		}

		id = intent.getStringExtra("tag_id")
		if (id != null) {
			id.toIntOrNull()?.let { openArticleList(tag = it) }
		}

		val search = intent.getStringExtra("search")
		if (search != null) {
			openArticleList(search = search)
		}

		// The default is -1, so a missing extra, zero or a negative id opens nothing.
		val articleId:Int = intent.getIntExtra("article_id", -1)
		if (articleId > 0) {
			openArticle(articleId)
		}

		val tabs = arrayOf("Home", "Trending", "New", "Favourites", "Categories", "Authors", "Tags")
		findViewById<ViewPager2>(R.id.articles_home_view_pager).apply {

			adapter = object : FragmentStateAdapter(this@ArticleHomeActivity) {

				override fun getItemCount(): Int = tabs.size

				override fun createFragment(position: Int): Fragment {
					return when(position) {
						// The callback's type picks the action: Type6, Type7, Type13 and Type14
						// open a category list by id, Type8 searches by text, Type16 passes text
						// to showYoutube, and any other type opens the article by id. If the
						// needed id or text is null, nothing happens.
						0-> ArticlesHomeFragment.newInstance { id, text, type->

							when(type) {
								ArticleType.Type6, ArticleType.Type7 -> {
									id?.let { openArticleList(category = id) }
								}
								ArticleType.Type13 -> {
									id?.let { openArticleList(category = id) }
								}
								ArticleType.Type14 -> {
									id?.let { openArticleList(category = id) }
								}
								ArticleType.Type8 -> {
									text?.let { openArticleList(search = it) }
								}
								ArticleType.Type16 -> {
									text?.let { showYoutube(it) }
								}
								else-> {
									id?.let { openArticle(it) }
								}
							}
						}
						1-> ArticlesTrendingFragment.newInstance { id -> id?.let { openArticle(it) } }
						2-> ArticlesLatestFragment.newInstance { id, _, _ -> id?.let { openArticle(it) } }
						3-> ArticlesFavouritesFragment.newInstance { id -> id?.let { openArticle(it) } }
						4-> ArticlesCategoriesFragment.newInstance { category ->  openArticleList(category = category.id) }
						5-> ArticlesAuthorsFragment.newInstance { author -> openArticleList(author = author.id) }
						6-> ArticlesTagsFragment.newInstance { tag -> openArticleList(tag = tag.id) }
						else -> ArticlesFavouritesFragment.newInstance {  }
					}
				}
			}

			// The adapter is set above, before attach, and each tab's title is tabs[position].
			TabLayoutMediator(this@ArticleHomeActivity.findViewById(R.id.article_home_tab_layout), this) { tab, position ->
				tab.text = tabs[position]
			}.attach()
		}

		findViewById<ImageView>(R.id.article_home_search_btn).setOnClickListener {
			// A submitted keyword opens a search list.
			showSearchDialog("earth", "தங்கள் தேடுதல் வார்த்தையை ஆங்கிலத்தில் தரவும்.") { keyword->
				openArticleList(search = keyword)
			}
		}
	}

	/**
	 * Only non-null arguments become extras. category_id and tag_id are put here as Int, while
	 * onCreate above reads those keys as String.
	 */
	private fun openArticleList(category: Int? = null, author:Int?=null, tag:Int?=null, search: String?=null) {

		val i = Intent(this, ArticleListActivity::class.java)

		if (category != null)
			i.putExtra("category_id", category)

		if (author != null)
			i.putExtra("author_id", author)

		if (tag != null)
			i.putExtra("tag_id", tag)

		if (search != null)
			i.putExtra("search", search)

		startActivity(i)
	}

	/**
	 * The article_id extra is an Int, matching how onCreate reads it.
	 */
	fun openArticle(id: Int) {

		val i = Intent(this, ArticleViewActivity::class.java)

		i.putExtra("article_id", id)

		startActivity(i)
	}

}
