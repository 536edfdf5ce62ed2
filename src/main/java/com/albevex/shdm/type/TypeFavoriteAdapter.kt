/*
 * Binds favorite books into list rows that show a title, a volume label, a read percentage and a
 * cover. Two SharedPreferences files drive the volume and percentage: "chapter_list_cache" stores
 * each book's chapter list as JSON under "series_<id>", and "reading_progress" stores the
 * last-read chapter id under "book_<id>". Every bind re-reads and re-parses that JSON, once for
 * each helper.
 */
package com.albevex.shdm.type

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.csdn.roundview.RoundImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.shdm.R
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.ImageLoadUtil

/**
 * 收藏列表适配器
 */
class TypeFavoriteAdapter(
    private val books: MutableList<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<TypeFavoriteAdapter.FavoriteViewHolder>() {

    /**
     * 提交新数据
     */
    fun submitList(list: List<BookItemBean>) {
        // The adapter's own list is refilled in place, and notifyDataSetChanged redraws every row
        // because no diff is computed.
        books.clear()
        books.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_favorite, parent, false)
        return FavoriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // The listener captures the book bound at this moment, so a recycled row's click always
        // reports its current book.
        holder.itemView.setOnClickListener { onItemClick(book) }
    }

    override fun getItemCount() = books.size

    /**
     * ViewHolder，使用 item_my_favorite 布局
     */
    class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: RoundImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)
        private val tvProgress: TextView = itemView.findViewById(R.id.tvProgress)

        fun bind(book: BookItemBean) {
            // 标题：优先用 name，fallback 到 title
            tvTitle.text = book.name.ifBlank { book.title }

            // 卷号：优先用 viewCount，否则用最近阅读的章节号
            if (book.viewCount.isNotEmpty() && book.viewCount != "0") {
                // An empty or "0" viewCount falls through to the last-read chapter number instead.
                tvInfo.text = "第${book.viewCount}卷"
            } else {
                val lastRead = getLastReadChapter(book.id)
                if (lastRead.isNotEmpty()) {
                    tvInfo.text = "第${lastRead}卷"
                } else {
                    // The text is cleared explicitly so a recycled row doesn't keep the previous
                    // book's label.
                    tvInfo.text = ""
                }
            }

            // 阅读进度（从本地 SharedPreferences 获取）
            val progress = getReadProgress(book.id)
            tvProgress.text = "已读 ${progress}%"

            // 封面
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                // Setting the fallback image also replaces any cover left on a recycled view.
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }

        private fun getLastReadChapter(bookId: String): String {
            return try {
                val prefs = itemView.context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
                val cachePrefs = itemView.context.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE)
                val key = "series_$bookId"
                // With no cached chapter list, the row shows no volume label.
                val json = cachePrefs.getString(key, null) ?: return ""
                val chapters = Gson().fromJson<List<ChapterInfo>>(json, object : TypeToken<List<ChapterInfo>>() {}.type)
                val lastChapterId = prefs.getString("book_$bookId", null)
                // Missing or unmatched chapter ids give "", and any parse failure is caught and
                // also gives "".
                chapters.find { it.id == lastChapterId }?.number ?: ""
            } catch (e: Exception) { "" }
        }

        private fun getReadProgress(bookId: String): Int {
            return try {
                val prefs = itemView.context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
                val cachePrefs = itemView.context.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE)
                val key = "series_$bookId"
                val json = cachePrefs.getString(key, null) ?: return 0
                val chapters = Gson().fromJson<List<ChapterInfo>>(json, object : TypeToken<List<ChapterInfo>>() {}.type)
                // Progress is 0 when the book has no saved chapter, or when the list is missing or
                // empty.
                val lastChapterId = prefs.getString("book_$bookId", null) ?: return 0
                if (chapters.isEmpty()) return 0
                val index = chapters.indexOfFirst { it.id == lastChapterId }
                // The percentage counts chapters up to and including the last-read one, using
                // integer division: at index 2 of 8 chapters, 3*100/8 = 37, and the final chapter
                // gives 100.
                if (index >= 0) {
                    ((index + 1) * 100 / chapters.size).coerceIn(0, 100)
                } else {
                    0
                }
            } catch (e: Exception) { 0 }
        }

        /**
         * Gson fills these fields by name from the cached JSON, and only id and number are read.
         */
        private data class ChapterInfo(val id: String, val number: String)
    }
}
