/*
 * Wraps two suspend fetches so their results reach callbacks on the main dispatcher. A null fetch
 * result returns early, so the callback is never invoked at all. Callers must therefore keep
 * showing whatever they had instead of waiting for an empty call. The grid decoration converts 8dp
 * to pixels from the RecyclerView's context.
 */
package com.albevex.shdm.type

import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.DisplayUtils
import com.albevex.shdm.homepage.GridSpacingDecoration
import com.albevex.shdm.homepage.fetchDetail
import com.albevex.shdm.homepage.fetchSeries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads every series and hands them over on Main; a failure is logged and hands nothing. */
suspend fun loadRecommendData(onLoaded: (List<BookItemBean>) -> Unit) {
    // The early return happens before the dispatcher switch, so a null result costs no main-thread
    // hop.
    val books = fetchSeries("", "recommend") ?: return
    withContext(Dispatchers.Main) { onLoaded(books) }
}

/** Loads one series' detail and hands it over on Main; a failure is logged and hands nothing. */
suspend fun fetchRecommendSeriesDetail(seriesId: String, onLoaded: (BookItemBean) -> Unit) {
    // Same contract as loadRecommendData: onLoaded runs once with a non-null detail, or not at
    // all.
    val detail = fetchDetail(seriesId) ?: return
    withContext(Dispatchers.Main) { onLoaded(detail) }
}

/** Even spacing of the bookshelf's recommend grid. */
class RecommendItemDecoration(rv: RecyclerView) : GridSpacingDecoration(DisplayUtils.dp2px(rv.context, 8f).toInt())
