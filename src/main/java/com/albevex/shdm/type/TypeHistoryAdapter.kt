/*
 * Shows a user's reading history as recycler rows, each with the book title, the last chapter
 * read, a relative read time, a read-percentage bar and a cover image. The adapter holds the
 * caller's mutable list, which submitList replaces wholesale, and a tap passes the row's history
 * item to the click callback. The holder reads two private preference stores: "chapter_list_cache"
 * holds each book's chapter list as JSON under "series_<bookId>", and "reading_progress" holds the
 * last chapter id under "book_<bookId>". The fallback chapter, the chapter wording and the
 * percentage are all derived from these two stores on every bind.
 */
package com.albevex.shdm.type

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.csdn.roundview.RoundImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.shdm.R
import com.albevex.shdm.comic.bean.ReadingHistoryItem
import com.albevex.shdm.comic.utils.ImageLoadUtil
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * items is the caller's own list object and is mutated in place by submitList, not copied.
 */
class TypeHistoryAdapter(
    private val items: MutableList<ReadingHistoryItem>,
    private val onItemClick: (ReadingHistoryItem) -> Unit
) : RecyclerView.Adapter<TypeHistoryAdapter.HistoryViewHolder>() {

    /**
     * Replaces every entry and redraws all rows with no per-item diff, so no insert or remove
     * animations run.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<ReadingHistoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recent_reading, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is reassigned on every bind, so a recycled row reports the item it now
        // shows rather than the one it showed before.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: RoundImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvChapter: TextView = itemView.findViewById(R.id.tvChapter)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        private val tvProgress: TextView = itemView.findViewById(R.id.tvProgress)
        
        /**
         * Gson fills this by reflection, so the cached JSON objects need fields named id and
         * number. number is kept as text; formatChapterText parses it with toIntOrNull and falls
         * back to the raw text.
         */
        private data class ChapterInfo(val id: String, val number: String)

        /**
         * Kept per holder so that the next bind can cancel an animation still running on this
         * recycled bar.
         */
        private var progressAnimator: ObjectAnimator? = null

        init {
            progressBar.max = 100
        }

        /**
         * Chapter text falls back in this order: the history item's own lastReadChapter, then the
         * number looked up through the two preference stores, then an empty string, so a recycled
         * row does not keep the previous book's chapter.
         */
        fun bind(item: ReadingHistoryItem) {
            tvTitle.text = item.bookName
            
            // 优先从阅读历史中获取 lastReadChapter
            if (item.lastReadChapter.isNotEmpty()) {
                tvChapter.text = formatChapterText(item.lastReadChapter, item.bookId)
            } else {
                // 如果历史记录中没有，尝试从 reading_progress 和 chapter_list_cache 获取
                val lastReadChapter = getLastReadChapter(item.bookId)
                if (lastReadChapter.isNotEmpty()) {
                    tvChapter.text = formatChapterText(lastReadChapter, item.bookId)
                } else {
                    tvChapter.text = ""
                }
            }

            tvTime.text = formatReadTime(item.lastReadTime)

            val progress = getReadProgress(item.bookId)
            updateProgress(progress)

            // An empty URL shows the app icon, which also replaces any cover left over from the
            // row's previous item.
            if (item.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }

        /**
         * 格式化章节文本，统一显示格式
         * 区分"某卷"和"某话"：如果章节列表总数小于50，使用"卷"，否则使用"话"
         * @param chapterNumber 章节号（可能来自 lastReadChapter 或章节缓存）
         * @param bookId 书籍ID
         * @return 格式化后的章节文本
         */
        private fun formatChapterText(chapterNumber: String, bookId: String): String {
            // 如果已经包含"话"或"卷"，只补全前缀"第"
            if (chapterNumber.contains("话") || chapterNumber.contains("卷")) {
                // For example, "12话" becomes "第12话", while "第3卷" is returned unchanged. This path
                // never looks up the chapter list.
                return if (chapterNumber.startsWith("第")) chapterNumber else "第$chapterNumber"
            }
            
            // 获取章节列表总数
            val chapterList = getChapterList(bookId)
            // Non-integer text such as "5.5" yields null, and the raw text is then used inside the
            // label.
            val number = chapterNumber.toIntOrNull()
            
            return when {
                // A known list size outranks the chapter number. Chapter 75 of a 30-entry list
                // still reads "第75卷", and chapter 3 of a 120-entry list reads "第3话".
                chapterList != null && chapterList.isNotEmpty() -> {
                    // 如果总数小于50，使用"卷"，否则使用"话"
                    if (chapterList.size < 50) {
                        "第${number ?: chapterNumber}卷"
                    } else {
                        "第${number ?: chapterNumber}话"
                    }
                }
                // Example with no cached list: "49" gives "第49卷", and "50" gives "第50话".
                number != null -> {
                    // 无法获取章节列表时，数字小于50使用"卷"，否则使用"话"
                    if (number < 50) {
                        "第${number}卷"
                    } else {
                        "第${number}话"
                    }
                }
                // Reached only when the text is neither an integer nor tagged and no list is
                // cached. For example, "第7上" becomes "第7上话".
                chapterNumber.startsWith("第") -> {
                    // 已经包含"第"，只补上"话"
                    "${chapterNumber}话"
                }
                else -> "第${chapterNumber}话"
            }
        }

        /**
         * Returns null when the cache has no entry for this book, or when reading or parsing the
         * JSON throws. An empty JSON array gives an empty list, which formatChapterText treats the
         * same as null.
         */
        private fun getChapterList(bookId: String): List<ChapterInfo>? {
            return try {
                val chapterPrefs = itemView.context.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE)
                val cacheKey = "series_$bookId"
                val cachedJson = chapterPrefs.getString(cacheKey, null)

                if (cachedJson != null) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<ChapterInfo>>() {}.type
                    gson.fromJson<List<ChapterInfo>>(cachedJson, listType)
                } else {
                    null
                }
            } catch (_: Exception) {
                null
            }
        }

        /**
         * Returns the cached number of the chapter whose id matches the saved id. It returns ""
         * when the cache entry is absent, no chapter matches, or anything throws. It parses the
         * same cache entry as getChapterList and getReadProgress, so a single bind may parse it up
         * to three times.
         */
        private fun getLastReadChapter(bookId: String): String {
            return try {
                val prefs = itemView.context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
                val chapterPrefs = itemView.context.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE)
                val cacheKey = "series_$bookId"

                val cachedJson = chapterPrefs.getString(cacheKey, null)
                if (cachedJson != null) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<ChapterInfo>>() {}.type
                    val chapters = gson.fromJson<List<ChapterInfo>>(cachedJson, listType)
                    val savedChapterId = prefs.getString("book_$bookId", null)

                    // find takes the first match, so duplicate ids resolve to the earliest chapter
                    // in cache order.
                    chapters.find { it.id == savedChapterId }?.number ?: ""
                } else {
                    ""
                }
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * A timestamp of 0 is treated as never read.
         */
        private fun formatReadTime(timestamp: Long): String {
            if (timestamp == 0L) return "未阅读"

            val now = System.currentTimeMillis()
            val diff = now - timestamp
            // Days are calendar days: read at 23:00 and shown at 01:00 the next day is "昨天 23:00".
            val zone = ZoneId.systemDefault()
            // days counts calendar-date boundaries in the device zone, while hours counts elapsed
            // time, so the checks below use both.
            val days = ChronoUnit.DAYS.between(Instant.ofEpochMilli(timestamp).atZone(zone).toLocalDate(), Instant.ofEpochMilli(now).atZone(zone).toLocalDate())
            // Integer division truncates, so 119 minutes counts as 1 hour and goes to the "今天
            // HH:mm" branch.
            val hours = diff / (60 * 60 * 1000)
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())

            return when {
                // Under one hour shows minutes, and under one minute shows "刚刚". A timestamp later
                // today also lands here, because the truncated hours are 0 or negative.
                days == 0L && hours < 1 -> {
                    val minutes = diff / (60 * 1000)
                    if (minutes < 1) "刚刚" else "${minutes}分钟前"
                }
                days == 0L -> "今天 ${sdf.format(Date(timestamp))}"
                days == 1L -> "昨天 ${sdf.format(Date(timestamp))}"
                days == 2L -> "前天 ${sdf.format(Date(timestamp))}"
                // For example, four calendar days back gives "4天前 18:30". Seven to thirteen days
                // all collapse to "1周前" with the time, and 14 or more show the full date.
                days < 7L -> "${days}天前 ${sdf.format(Date(timestamp))}"
                days < 14L -> "1周前 ${sdf.format(Date(timestamp))}"
                else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
            }
        }

        @SuppressLint("SetTextI18n")
        private fun updateProgress(progress: Int) {
            // Out-of-range input such as 130 or -5 is shown as 100 or 0 in both the label and the
            // bar.
            val clamped = progress.coerceIn(0, 100)
            progressBar.max = 100  // 确保 max 永远是 100
            tvProgress.text = "已读$clamped%"

            // An animation still running for the last bound item stops first, so it can't
            // overwrite this item's value. prev is whatever that item left on this recycled bar,
            // not this item's earlier value.
            progressAnimator?.cancel()
            val prev = progressBar.progress
            if (prev != clamped) {
                // Example: moving from 20 to 60 animates over 250 ms from the bar's current value,
                // while 20 to 22 is set directly.
                if (abs(prev - clamped) > 3) {
                    val anim = ObjectAnimator.ofInt(progressBar, "progress", prev, clamped).apply {
                        duration = 250
                    }
                    progressAnimator = anim
                    anim.start()
                } else {
                    progressBar.progress = clamped
                }
            } else if (prev == 0 && clamped == 0) {
                progressBar.progress = 0
            }
        }

        /**
         * The percentage counts chapters up to and including the saved one, in cache order. The
         * 50th of 200 chapters gives 50 * 100 / 200 = 25. An unmatched or missing saved id, a
         * missing cache entry, an empty list or any exception gives 0.
         */
        private fun getReadProgress(bookId: String): Int {
            return try {
                val prefs = itemView.context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
                val chapterPrefs = itemView.context.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE)
                val cacheKey = "series_$bookId"

                val cachedJson = chapterPrefs.getString(cacheKey, null)
                if (cachedJson != null) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<ChapterInfo>>() {}.type
                    val chapters = gson.fromJson<List<ChapterInfo>>(cachedJson, listType)
                    val savedChapterId = prefs.getString("book_$bookId", null)
                    if (savedChapterId != null && chapters.isNotEmpty()) {
                        val idx = chapters.indexOfFirst { it.id == savedChapterId }
                        val read = if (idx >= 0) idx + 1 else 0
                        (read * 100 / chapters.size).coerceIn(0, 100)
                    } else 0
                } else 0
            } catch (_: Exception) {
                0
            }
        }
    }
}
