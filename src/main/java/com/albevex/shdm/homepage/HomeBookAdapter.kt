/*
 * Lists books with a cover, a title and an episode label, and can force each item to a fixed width
 * given in dp. updateData swaps in a whole new list and redraws all items, while addData appends
 * and announces only the inserted range. Taps call the optional onItemClickListener with the bound
 * book, and do nothing when no listener is given.
 */
package com.albevex.shdm.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.R
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.DisplayUtils
import com.albevex.shdm.comic.utils.ImageLoadUtil

/**
 * 首页书籍列表适配器
 */
class HomeBookAdapter(
    private var bookList: List<BookItemBean>,
    private val onItemClickListener: ((BookItemBean) -> Unit)? = null,
    private val itemWidth: Float? = null // DP单位
) : RecyclerView.Adapter<HomeBookAdapter.RecommendBookViewHolder>() {

    /**
     * 更新数据列表
     */
    fun updateData(newBookList: List<BookItemBean>) {
        bookList = newBookList
        notifyDataSetChanged()
    }

    /**
     * 添加更多数据
     */
    fun addData(newBooks: List<BookItemBean>) {
        val startPosition = bookList.size
        // plus builds a new list, so the list passed in earlier is not modified; with 10 existing
        // items and 5 new ones, positions 10 to 14 are reported as inserted.
        bookList = bookList + newBooks
        notifyItemRangeInserted(startPosition, newBooks.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendBookViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_class, parent, false)
        // 设置item宽度
        itemWidth?.let { width ->
            val widthPx = DisplayUtils.run { parent.context.dp2px(width).toInt() }
            // If the inflated view has no layout params, wrap-content margin params are created;
            // in either case only the width is replaced with the converted pixel value.
            val params = view.layoutParams ?: ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.width = widthPx
            view.layoutParams = params
        }
        return RecommendBookViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecommendBookViewHolder, position: Int) {
        val book = bookList[position]
        holder.bind(book)
        
        // 点击事件
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(book)
        }
    }

    override fun getItemCount(): Int = bookList.size

    /**
     * ViewHolder
     */
    class RecommendBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivBookCover: ImageView = itemView.findViewById(R.id.iv_book_cover)
        private val tvBookTitle: TextView = itemView.findViewById(R.id.tv_book_title)
        private val tvViewCount: TextView = itemView.findViewById(R.id.tv_view_count)

        /**
         * The title falls back to title only when name is empty, so a name made of spaces is kept.
         * The label reads 第N话 from viewCount, or shows an ongoing-serialisation placeholder when
         * viewCount is empty. A missing cover URL shows the app icon.
         */
        fun bind(book: BookItemBean) {
            // 设置标题
            tvBookTitle.text = book.name.ifEmpty { book.title }
            
            // 设置第几话
            tvViewCount.text = if (book.viewCount.isNotEmpty()) {
                "第${book.viewCount}话"
            } else {
                "连载更新中"
            }
            
            // 加载封面
            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivBookCover, book.coverUrl)
            } else {
                ivBookCover.setImageResource(R.mipmap.ic_app)
            }
        }
        
        /**
         * 生成随机评分
         */
        private fun generateScore(): Double {
            val scoreRange = (96..100)
            // Integers 96 to 100 divided by ten give 9.6 to 10.0; for example 98 gives 9.8.
            return scoreRange.random().toDouble() / 10
        }
        
        /**
         * 生成随机收藏数
         */
        private fun generateFavoriteCount(): String {
            val count = (60000..150000).random()
            return if (count >= 10000) {
                // The count is drawn from 60000 to 150000, so it is always at least 10000 and is
                // formatted in units of 万; for example 123456 becomes "12.3万".
                String.format("%.1f万", count.toFloat() / 10000)
            } else {
                count.toString()
            }
        }
    }
}
