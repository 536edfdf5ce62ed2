/*
 * Adapts a fixed list of books to ViewPager2 pages, each showing a cover and a name and reporting
 * a tap together with the tapped book.
 */
package com.albevex.shdm.comic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.R
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.ImageLoadUtil

/**
 * Banner pages for the home ViewPager2. It loops: there are far more pages than books, and page
 * p shows book p % size, so the auto-advance goes on past the last book.
 */
class BannerViewPagerAdapter(
    private val books: List<BookItemBean>,
    private val onItemClick: (View, BookItemBean) -> Unit
) : RecyclerView.Adapter<BannerViewPagerAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    /**
     * An empty list reports no pages, so position % books.size is never taken with a size of zero.
     */
    override fun getItemCount(): Int = if (books.isEmpty()) 0 else Int.MAX_VALUE

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // With three books, page 7 shows book 7 % 3 = 1.
        val book = books[position % books.size]
        holder.tvTitle.text = book.name.ifEmpty { book.title }
        if (book.coverUrl.isNotEmpty()) {
            ImageLoadUtil.showImgWithDefault(holder.ivCover, book.coverUrl)
        } else {
            // A book without a cover URL shows the app icon at once instead of starting a load.
            holder.ivCover.setImageResource(R.mipmap.ic_app)
        }
        // Set again on every bind, so a recycled holder reports the book it shows now.
        holder.itemView.setOnClickListener { onItemClick(it, book) }
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.ivBannerCover)
        val tvTitle: TextView = itemView.findViewById(R.id.tvBannerTitle)
    }
}
