/*
 * Loads home-page data from ComicApi into HomePageRecommendFragment's lists and adapters. Network
 * calls run in the caller's coroutine, and every change to the fragment happens on the main
 * dispatcher, mostly after checking that the fragment is still added. The recommend path counts
 * outstanding detail loads and fills the derived sections only when the last one is in.
 */
package com.albevex.shdm.homepage

import android.util.Log
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.ComicApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "HomeDataLoader"

/** Banner: the three newest series, each then given its cover and its detail. */
suspend fun loadBannerData(fragment: HomePageRecommendFragment) {
    // A failed list request returns without changing the fragment.
    val books = fetchSeries("?sort=new&size=3", "banner") ?: return
    withContext(Dispatchers.Main) {
        if (!fragment.isAdded) return@withContext
        fragment.bannerBooks.clear()
        fragment.bannerBooks.addAll(books)
        books.forEach {
            fragment.getSeriesThumbnail(it.id)
            fragment.getSeriesDetail(it.id)
        }
        fragment.bannerAdapter.notifyDataSetChanged()
        fragment.updateIndicator(0)
        fragment.startBannerAutoScroll()
    }
}

suspend fun loadSeriesDetail(seriesId: String, fragment: HomePageRecommendFragment) {
    val detail = fetchDetail(seriesId) ?: return
    withContext(Dispatchers.Main) {
        // Details land on matching books even when the fragment is no longer added; only the
        // redraw waits on that.
        fragment.bannerBooks.filter { it.id == seriesId }.forEach { it.applyDetail(detail) }
        if (fragment.isAdded) fragment.bannerAdapter.notifyDataSetChanged()
    }
}

/** Popular picks: every series replaces the preview books, then each gets its cover and detail. */
suspend fun loadRecommendData(fragment: HomePageRecommendFragment) {
    val books = fetchSeries("", "recommend") ?: return
    withContext(Dispatchers.Main) {
        // An empty answer keeps the books already shown.
        if (!fragment.isAdded || books.isEmpty()) return@withContext
        fragment.recommendBooks.clear()
        fragment.recommendBooks.addAll(books)
        // Both counts are set before any detail request starts, so the countdown begins at the
        // number of books.
        fragment.totalDetailRequests = books.size
        fragment.pendingDetailUpdates = books.size
        fragment.recommendBookAdapter.updateData(fragment.recommendBooks)
        books.forEach {
            fragment.getRecommendSeriesThumbnail(it.id)
            fragment.getRecommendSeriesDetail(it.id)
        }
    }
}

/** When the last detail is in, the sections built from the books are filled. */
suspend fun loadRecommendSeriesDetail(seriesId: String, fragment: HomePageRecommendFragment) {
    val detail = fetchDetail(seriesId)
    withContext(Dispatchers.Main) {
        if (detail != null) fragment.recommendBooks.filter { it.id == seriesId }.forEach { it.applyDetail(detail) }
        // Counted down even when the detail failed, so one failure doesn't hold back the sections:
        // with 3 books it goes 3, 2, 1, 0 and fills them at 0.
        fragment.pendingDetailUpdates--
        if (fragment.pendingDetailUpdates == 0 && fragment.isAdded) {
            fragment.refreshRecentUpdates()
            fragment.refreshFeaturedSections()
            fragment.updateEditorPickComics()
            fragment.recommendBookAdapter.notifyDataSetChanged()
        }
    }
}

/** One list request of the series; a failure is logged under [what] and gives null. */
internal suspend fun fetchSeries(query: String, what: String): List<BookItemBean>? = try {
    ComicApi.seriesList(query)
} catch (e: Exception) {
    Log.e(TAG, "$what load failed", e)
    null
}

/** One series' detail; a failure is logged and gives null. */
internal suspend fun fetchDetail(seriesId: String): BookItemBean? = try {
    ComicApi.seriesDetail(seriesId)
} catch (e: Exception) {
    Log.e(TAG, "detail of $seriesId failed", e)
    null
}
