/*
 * Shows featured books as cards with a cover, a title and a meta line, and passes taps on a card
 * to onItemClick. submitItems replaces the contents of the list given to the constructor and
 * redraws every item.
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
import com.albevex.shdm.comic.utils.ImageLoadUtil

class FeaturedCardAdapter(
    private val books: MutableList<BookItemBean>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<FeaturedCardAdapter.FeaturedViewHolder>() {

    fun submitItems(newItems: List<BookItemBean>) {
        // The list is cleared and refilled in place, so any other code holding the same
        // MutableList sees the new items too.
        books.clear()
        books.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feature_card, parent, false)
        return FeaturedViewHolder(view)
    }

    override fun getItemCount(): Int = books.size

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        val bean = books[position]
        holder.bind(bean)
        // The listener is set again on each bind so that it captures the book currently at this
        // position.
        holder.itemView.setOnClickListener { onItemClick(bean) }
    }

    class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivFeatureCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvFeatureTitle)
        private val tvMeta: TextView = itemView.findViewById(R.id.tvFeatureMeta)

        fun bind(book: BookItemBean) {
            // Falls back to title when name is empty or only whitespace.
            tvTitle.text = if (book.name.isNotBlank()) book.name else book.title
            val chapterCountText = if (book.viewCount.isNotEmpty()) book.viewCount else "0"
            val scoreText = generateScore()
            // viewCount is shown as the episode count, and an empty value shows as 0, for example
            // "共0话 · 9.3分".
            tvMeta.text = "共${chapterCountText}话 · ${scoreText}分"

            if (book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }

        private fun generateScore(): String {
            val range = 90..99
            // Picks an integer from 90 to 99 and divides it by ten, giving 9.0 to 9.9; for example
            // 93 becomes "9.3", and a new value is drawn on every bind.
            val score = range.random().toDouble() / 10
            return String.format("%.1f", score)
        }
    }
}
