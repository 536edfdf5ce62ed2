/*
 * Opens on a book passed in the intent, shows what that book already holds, then loads the full
 * detail and the chapter list from ComicApi and shows them again. The toolbar's right action
 * toggles the book in the favourites and broadcasts the change; tapping a chapter records progress
 * and history. Each store is a Gson JSON string in its own SharedPreferences file, read afresh
 * before every change.
 */
package com.albevex.shdm.comic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.R
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.bean.ChapterItem
import com.albevex.shdm.comic.bean.ReadingHistoryItem
import com.albevex.shdm.comic.utils.ComicApi
import com.albevex.shdm.comic.utils.ImageLoadUtil
import com.albevex.shdm.databinding.LayoutEngineToolbarBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * A series' detail and chapters. It is the one writer of the favourites, the chapter cache, the
 * reading progress and the reading history that the bookshelf reads.
 */
class ComicDetailActivity : FragmentActivity() {
    private lateinit var book: BookItemBean
    private lateinit var toolbar: LayoutEngineToolbarBinding
    private val chapters = mutableListOf<ChapterItem>()
    private val gson = Gson()

    companion object {
        const val ACTION_FAVORITE_UPDATED = "com.albevex.shdm.ACTION_FAVORITE_UPDATED"
        private const val EXTRA_BOOK = "book"

        // The book travels as a Serializable extra, so every field of BookItemBean must stay
        // serializable.
        fun start(context: Context, book: BookItemBean) {
            context.startActivity(Intent(context, ComicDetailActivity::class.java).putExtra(EXTRA_BOOK, book))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comic_detail)
        // A missing or wrong extra gives an empty book whose id is ""; copy() gives this screen
        // its own instance, which applyDetail and the cover later change.
        book = (intent.getSerializableExtra(EXTRA_BOOK) as? BookItemBean)?.copy() ?: BookItemBean()
        toolbar = LayoutEngineToolbarBinding.bind(findViewById(R.id.detailToolbar))
        toolbar.actionLeft.setOnClickListener { finish() }
        toolbar.actionRight.setOnClickListener { toggleFavorite() }
        findViewById<RecyclerView>(R.id.rvChapters).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ChapterAdapter()
        }
        showBook()
        updateFavoriteLabel()

        // The coroutine ends with the activity; detail and chapters load one after the other, each
        // in its own try, so a failed detail still lets the chapters load.
        lifecycleScope.launch {
            try {
                book.applyDetail(ComicApi.seriesDetail(book.id))
                // Set after applyDetail, which leaves the cover alone, so the cover always comes
                // from the series id.
                book.coverUrl = ComicApi.thumbnailUrl(book.id)
                showBook()
            } catch (e: Exception) {
                Log.e("ComicDetailActivity", "detail of ${book.id} failed", e)
            }
            try {
                val loaded = ComicApi.chapters(book.id)
                // Only a successful load writes the cache, under series_<id>, before the list is
                // shown.
                getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE).edit()
                    .putString("series_${book.id}", gson.toJson(loaded)).apply()
                chapters.clear()
                chapters.addAll(loaded)
                findViewById<RecyclerView>(R.id.rvChapters).adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                Log.e("ComicDetailActivity", "chapters of ${book.id} failed", e)
            }
        }
    }

    private fun showBook() {
        val name = book.name.ifBlank { book.title }
        toolbar.actionTitle.text = name
        findViewById<TextView>(R.id.tvDetailName).text = name
        findViewById<TextView>(R.id.tvDetailAuthor).text = book.author
        findViewById<TextView>(R.id.tvDetailTags).text =
            book.contentTags.ifEmpty { listOf(book.tag) }.filter { it.isNotBlank() }.joinToString(" · ")
        findViewById<TextView>(R.id.tvDetailSummary).text = book.summary
        val cover = findViewById<ImageView>(R.id.ivDetailCover)
        if (book.coverUrl.isNotEmpty()) {
            ImageLoadUtil.showImgWithDefault(cover, book.coverUrl)
        } else {
            cover.setImageResource(R.mipmap.ic_app)
        }
    }

    /** A store that is missing or unreadable reads as an empty list. */
    private fun <T> readList(file: String, key: String, type: TypeToken<List<T>>): MutableList<T> = try {
        val json = getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null)
        // A stored JSON null makes Gson return null and so an empty list; the result is always a
        // new mutable list the caller may change before writing back.
        json?.let { gson.fromJson(it, type) }?.toMutableList() ?: mutableListOf()
    } catch (e: Exception) {
        mutableListOf()
    }

    private fun favorites() = readList("fav_books", "fav_list", object : TypeToken<List<BookItemBean>>() {})

    private fun updateFavoriteLabel() {
        // Matching is by id only, so a stored copy with older fields still counts as a favourite.
        toolbar.actionRight.text = if (favorites().any { it.id == book.id }) "已收藏" else "收藏"
    }

    private fun toggleFavorite() {
        val favorites = favorites()
        // removeAll is true when an entry was taken out, so a favourite is removed, with every
        // duplicate of its id, and any other book goes in at the front.
        if (!favorites.removeAll { it.id == book.id }) {
            favorites.add(0, book)
        }
        getSharedPreferences("fav_books", Context.MODE_PRIVATE).edit()
            .putString("fav_list", gson.toJson(favorites)).apply()
        updateFavoriteLabel()
        // Sent after apply(), whose change is already in memory, so a receiver that reads fav_list
        // sees the new list.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_FAVORITE_UPDATED))
    }

    /** Records the chapter as read: the progress, and this book first in the history. */
    private fun onChapterRead(chapter: ChapterItem) {
        // One key per book, holding the last tapped chapter's id and overwritten on each tap.
        getSharedPreferences("reading_progress", Context.MODE_PRIVATE).edit()
            .putString("book_${book.id}", chapter.id).apply()
        val history = readList("reading_history", "history_list", object : TypeToken<List<ReadingHistoryItem>>() {})
        // Dropping the book's old entry before adding keeps one entry per book, newest first; the
        // list is not trimmed here.
        history.removeAll { it.bookId == book.id }
        // The entry keeps the chapter number, as the list shows it, not the chapter id.
        history.add(0, ReadingHistoryItem(book.id, book.name.ifBlank { book.title }, book.coverUrl, chapter.number, System.currentTimeMillis()))
        getSharedPreferences("reading_history", Context.MODE_PRIVATE).edit()
            .putString("history_list", gson.toJson(history)).apply()
    }

    private inner class ChapterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chapter, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = chapters.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val chapter = chapters[position]
            (holder.itemView as TextView).text = "第${chapter.number}话"
            holder.itemView.setOnClickListener { onChapterRead(chapter) }
        }
    }
}
