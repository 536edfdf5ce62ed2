/*
 * Exercises the comic detail screen against the comic server. open goes through
 * ComicDetailActivity.start, reads the recorded intent and builds the activity from it, so the
 * extras come from start itself. The tests check that server data replaces what was handed over,
 * that chapters are cached in SharedPreferences, and that favourite and reading actions appear on
 * the main activity's bookshelf tab.
 */
package com.albevex.shdm

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.ComicDetailActivity
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.splash.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComicDetailActivityTest {

    /** Opens the detail screen as a tap does, through ComicDetailActivity.start. */
    private fun open(from: MainActivity, book: BookItemBean): ComicDetailActivity {
        ComicDetailActivity.start(from, book)
        // Under Robolectric, start only records the intent; the activity is launched by hand on
        // the next line.
        val intent: Intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(ComicDetailActivity::class.java, intent).setup().get()
    }

    private fun ComicDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ComicDetailActivity.chapters(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.rvChapters)
        waitUntil("chapters") { list.adapter!!.itemCount > 0 }
        // Waits for the server's chapter list, then lays out every row so getChildAt finds them.
        return list.layoutAll()
    }

    @Test
    fun opensWithTheServersDetailsAndChaptersAndBackCloses() {
        val main = launchMain()
        // The handed-over name "旧名" and empty cover must be replaced by the server's name and
        // cover.
        val detail = open(main, BookItemBean(id = "1004", name = "旧名", coverUrl = ""))
        val chapters = detail.chapters()
        assertEquals(60, chapters.adapter!!.itemCount)
        assertEquals("第1话", (chapters.getChildAt(0) as TextView).text.toString())
        assertEquals("龙骨山", detail.text(R.id.tvDetailName))
        assertEquals("龙骨山", detail.text(R.id.actionTitle))
        assertEquals("许一舟", detail.text(R.id.tvDetailAuthor))
        assertEquals("冒险 · 奇幻 · 悬疑", detail.text(R.id.tvDetailTags))
        assertTrue(detail.text(R.id.tvDetailSummary).startsWith("考古队"))
        // Loading the detail caches chapters under "series_<id>", the store BookshelfTest seeds by
        // hand.
        val cache = detail.getSharedPreferences("chapter_list_cache", Context.MODE_PRIVATE).getString("series_1004", null)!!
        assertTrue(cache.startsWith("[{\"id\":\"1004-1\",\"number\":\"1\"}"))
        val picture = detail.findViewById<ImageView>(R.id.ivDetailCover).loadedCover()
        // The loaded cover is expected to be 90 by 120 pixels.
        assertEquals(listOf(90, 120), listOf(picture.width, picture.height))

        detail.findViewById<View>(R.id.actionLeft).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aBookTheServerDoesNotKnowKeepsWhatWasHandedOver() {
        val detail = open(launchMain(), BookItemBean(id = "9999", name = "未知之书", author = "某人"))
        // Book 9999 is unknown to the server, so after settling, the handed-over name and author
        // remain and no chapters are listed.
        settle()
        assertEquals("未知之书", detail.text(R.id.tvDetailName))
        assertEquals("某人", detail.text(R.id.tvDetailAuthor))
        assertEquals(0, detail.findViewById<RecyclerView>(R.id.rvChapters).adapter!!.itemCount)
    }

    @Test
    fun favouriteToggleShowsAndRemovesTheBookOnTheBookshelfAtOnce() {
        val main = launchMain()
        main.findViewById<View>(R.id.tabShelf).performClick()
        val favorites = main.findViewById<RecyclerView>(R.id.rvFavoriteGrid)
        val empty = main.findViewById<View>(R.id.tvFavoriteEmpty)
        assertEquals(View.VISIBLE, empty.visibility)

        val detail = open(main, BookItemBean(id = "1002", name = "星河便利店", viewCount = "12"))
        val toggle = detail.findViewById<TextView>(R.id.actionRight)
        assertEquals("收藏", toggle.text.toString())
        toggle.performClick()
        assertEquals("已收藏", toggle.text.toString())
        // The shelf updates without being reopened, so the test polls for the favourite grid to
        // appear.
        waitUntil("favourite shown") { favorites.visibility == View.VISIBLE }
        assertEquals(listOf("星河便利店"), favorites.texts(R.id.tvTitle))
        assertEquals(View.GONE, empty.visibility)

        toggle.performClick()
        assertEquals("收藏", toggle.text.toString())
        waitUntil("favourite removed") { empty.visibility == View.VISIBLE }
        assertEquals(0, favorites.adapter!!.itemCount)
    }

    @Test
    fun readingAChapterPutsTheBookFirstInTheHistory() {
        val main = launchMain()
        open(main, BookItemBean(id = "1004", name = "龙骨山")).chapters().getChildAt(0).performClick()
        val detail = open(main, BookItemBean(id = "1002", name = "星河便利店"))
        detail.chapters().getChildAt(3).performClick()
        // Tapping the fourth chapter (index 3) stores "1002-4" as the book's reading progress.
        assertEquals("1002-4", detail.getSharedPreferences("reading_progress", Context.MODE_PRIVATE).getString("book_1002", null))

        main.findViewById<View>(R.id.tabShelf).performClick()
        main.findViewById<View>(R.id.tabHistoryContainer).performClick()
        val history = main.findViewById<RecyclerView>(R.id.rvHistoryList)
        assertEquals(listOf("星河便利店", "龙骨山"), history.texts(R.id.tvTitle))
        // 星河便利店 has 12 chapters and shows 卷; 龙骨山 has 60 and shows 话.
        assertEquals(listOf("第4卷", "第1话"), history.texts(R.id.tvChapter))
        assertEquals(listOf("刚刚", "刚刚"), history.texts(R.id.tvTime))
        // 4/12 = 33.3% gives 33%, and 1/60 = 1.67% gives 1%, both rounded down.
        assertEquals(listOf("已读33%", "已读1%"), history.texts(R.id.tvProgress))
    }
}
