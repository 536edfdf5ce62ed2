/*
 * Binds recent-update rows to a RecyclerView. The adapter holds one mutable list that submitList
 * replaces wholesale, and each row inflates item_recent_update through UpdateViewHolder. bind
 * copies a RecentUpdateItem's texts and cover into the row. onBindViewHolder wires a tap to pass
 * that row's book to the onItemClick callback given at construction.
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

/** One 人气推荐 cell: the book with its chapter, update and view text. */
data class RecentUpdateItem(
    val book: BookItemBean,
    val updateChapter: String,
    val updateDesc: String,
    val viewCount: String
)

/**
 * The adapter writes into the list it is constructed with, so a caller that keeps a reference to
 * that list sees every later submitList.
 */
class RecentUpdateAdapter(
    private val items: MutableList<RecentUpdateItem>,
    private val onItemClick: (BookItemBean) -> Unit
) : RecyclerView.Adapter<RecentUpdateAdapter.UpdateViewHolder>() {

    /**
     * Redraws every row with notifyDataSetChanged, with no diffing, so any replacement, even an
     * identical one, rebinds all visible holders.
     */
    fun submitList(list: List<RecentUpdateItem>) {
        // The copy comes first because a caller may pass the adapter's own list. Clearing that
        // list before copying it would empty the source, and addAll would then add nothing.
        val newItems = list.toList()
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recent_update, parent, false)
        return UpdateViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: UpdateViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is set again on every bind because holders are recycled. The closure
        // captures the item bound now, so a tap opens the book the row currently shows, not one it
        // showed earlier.
        holder.itemView.setOnClickListener { onItemClick(item.book) }
    }

    class UpdateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ImageView = itemView.findViewById(R.id.ivUpdateCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvUpdateTitle)
        private val tvChapter: TextView = itemView.findViewById(R.id.tvUpdateChapter)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvUpdateDesc)
        private val tvViews: TextView = itemView.findViewById(R.id.tvUpdateViews)

        fun bind(item: RecentUpdateItem) {
            // A blank name (empty or whitespace only) falls back to the book's title.
            tvTitle.text = item.book.name.ifBlank { item.book.title }
            tvChapter.text = item.updateChapter
            tvDesc.text = item.updateDesc
            tvViews.text = item.viewCount
            // Only an empty URL gets the app icon. Any other string, including whitespace, goes to
            // ImageLoadUtil.
            if (item.book.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(ivCover, item.book.coverUrl)
            } else {
                ivCover.setImageResource(R.mipmap.ic_app)
            }
        }
    }
}
