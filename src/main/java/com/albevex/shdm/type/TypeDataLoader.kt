package com.albevex.shdm.type

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.ComicApi
import com.albevex.shdm.comic.utils.DisplayUtils
import com.albevex.shdm.homepage.GridSpacingDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "TypeDataLoader"

/** Loads every series and hands them over on Main; a failure is logged and hands nothing. */
suspend fun loadRecommendDate(onLoaded: (List<BookItemBean>) -> Unit) {
    val books = try {
        ComicApi.seriesList()
    } catch (e: Exception) {
        Log.e(TAG, "recommend load failed", e)
        return
    }
    withContext(Dispatchers.Main) { onLoaded(books) }
}

/** Loads one series' detail and hands it over on Main; a failure is logged and hands nothing. */
suspend fun fetchRecommendSeriesDetail(seriesId: String, onLoaded: (BookItemBean) -> Unit) {
    val detail = try {
        ComicApi.seriesDetail(seriesId)
    } catch (e: Exception) {
        Log.e(TAG, "detail of $seriesId failed", e)
        return
    }
    withContext(Dispatchers.Main) { onLoaded(detail) }
}

/** Even spacing of the bookshelf's recommend grid. */
class RecommendItemDecoration(rv: RecyclerView) : GridSpacingDecoration(DisplayUtils.dp2px(rv.context, 8f).toInt())
