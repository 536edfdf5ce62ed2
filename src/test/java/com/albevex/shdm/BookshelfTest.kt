/*
 * Runs Robolectric checks of the bookshelf tab. Each test writes SharedPreferences (favourites,
 * cached chapter lists, reading progress, history) before launching the main activity, then opens
 * the shelf tab and compares the rendered texts. Favourites and history are driven purely by what
 * is stored. The recommend grid instead loads from the comic server, and its expectations are
 * cross-checked against that server's library file.
 */
package com.albevex.shdm

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.bean.ChapterItem
import com.albevex.shdm.comic.bean.ReadingHistoryItem
import com.albevex.shdm.splash.MainActivity
import com.google.gson.Gson
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookshelfTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Strings are stored verbatim, which lets tests plant malformed JSON; anything else is
     * Gson-encoded. commit() writes synchronously, so the data is on disk before the activity
     * starts reading.
     */
    private fun store(file: String, key: String, value: Any) =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
            .putString(key, value as? String ?: Gson().toJson(value)).commit()

    /** seriesId's cached chapters 1..count, with chapter read as the last one read. */
    private fun read(seriesId: String, count: Int, chapter: Int) {
        // Chapter ids follow "<seriesId>-<n>", and reading progress stores the id of the last
        // chapter read, e.g. "1001-9".
        store("chapter_list_cache", "series_$seriesId", (1..count).map { ChapterItem("$seriesId-$it", "$it") })
        store("reading_progress", "book_$seriesId", "$seriesId-$chapter")
    }

    private fun shelf(): MainActivity = launchMain().also { it.findViewById<View>(R.id.tabShelf).performClick() }

    /**
     * Builds timestamps in local time so the history's calendar-day labels can be tested at the
     * edges of a day.
     */
    private fun millisAt(day: LocalDate, hour: Int, minute: Int) =
        day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun favouritesShowVolumeAndShareReadAndOpenDetail() {
        store("fav_books", "fav_list", listOf(BookItemBean(id = "1001", name = "甲", viewCount = "36"), BookItemBean(id = "1002", name = "乙")))
        // With 36 cached chapters and chapter 9 read, the expected progress is 9/36 = 25%.
        read("1001", 36, 9)
        read("1002", 12, 5)
        val main = shelf()
        val grid = main.findViewById<RecyclerView>(R.id.rvFavoriteGrid)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvFavoriteEmpty).visibility)
        // The first favourite carries viewCount "36" and shows it. The second has none and shows
        // its read chapter 5.
        assertEquals(listOf("第36卷", "第5卷"), grid.texts(R.id.tvInfo))
        // 5/12 is 41.67%, and the expected "41%" shows the value is rounded down, not to nearest.
        assertEquals(listOf("已读 25%", "已读 41%"), grid.texts(R.id.tvProgress))
        grid.getChildAt(1).performClick()
        assertEquals("1002", (shadowOf(main).nextStartedActivity.getSerializableExtra("book") as BookItemBean).id)
    }

    @Test
    fun corruptStoresReadAsEmpty() {
        // Both stores hold truncated JSON. The shelf must treat them as empty and show the empty
        // labels rather than crash.
        store("fav_books", "fav_list", "{not json")
        store("reading_history", "history_list", "[{\"bookId\":")
        val main = shelf()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvFavoriteEmpty).visibility)
        main.findViewById<View>(R.id.tabHistoryContainer).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvHistoryEmpty).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rvHistoryList).visibility)
    }

    @Test
    fun historyLabelsFollowChapterCountsAndCalendarDays() {
        val today = LocalDate.now()
        store("reading_history", "history_list", listOf(
            ReadingHistoryItem("1004", "长篇", "", "12", millisAt(today.minusDays(1), 23, 59)),
            ReadingHistoryItem("1002", "短篇", "", "12", millisAt(today.minusDays(2), 0, 1)),
            ReadingHistoryItem("9001", "无缓存", "", "60", millisAt(today.minusDays(3), 8, 30)),
            ReadingHistoryItem("9002", "无缓存短", "", "7", millisAt(today.minusDays(20), 8, 30))
        ))
        read("1004", 60, 12)
        read("1002", 30, 12)
        val main = shelf()
        main.findViewById<View>(R.id.tabHistoryContainer).performClick()
        val history = main.findViewById<RecyclerView>(R.id.rvHistoryList)
        // The suffix follows the chapter count: 60 cached chapters give 话 and 30 give 卷. Without a
        // cache, the values "60" and "7" decide it in the same way.
        assertEquals(listOf("第12话", "第12卷", "第60话", "第7卷"), history.texts(R.id.tvChapter))
        assertEquals(
            listOf("昨天 23:59", "前天 00:01", "3天前 08:30", "${today.minusDays(20)} 08:30"),
            history.texts(R.id.tvTime)
        )
        // 12/60 = 20% and 12/30 = 40%. Books with no cached chapter list show 0%.
        assertEquals(listOf("已读20%", "已读40%", "已读0%", "已读0%"), history.texts(R.id.tvProgress))
        history.getChildAt(0).performClick()
        assertEquals("1004", (shadowOf(main).nextStartedActivity.getSerializableExtra("book") as BookItemBean).id)
    }

    @Test
    fun recommendGridShowsThreeServerBooksAndShufflesAgain() {
        val main = shelf()
        val grid = main.findViewById<RecyclerView>(R.id.rvRecommend)
        // Recommend books come from the server, so the test polls until three are bound.
        waitUntil("recommend grid") { grid.adapter!!.itemCount == 3 }
        // name -> chapter count, as the server's library file gives them
        val library = java.io.File("stubs/comic-server/library.txt").readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("\t") }.associate { it[1] to it[9] }
        val rounds = (1..4).map {
            // "连载更新中" is the placeholder shown until each book's detail arrives, so polling waits
            // for all three details.
            waitUntil("details") { grid.texts(R.id.tv_view_count).all { it != "连载更新中" } }
            val shown = grid.texts(R.id.tv_book_title).zip(grid.texts(R.id.tv_view_count))
            assertEquals(3, shown.size)
            assertTrue(shown.toString(), shown.all { (name, count) -> count == "第${library[name]}话" })
            main.findViewById<View>(R.id.btnRecommendShuffle).performClick()
            // Gives the shuffle a second of main-looper time to pick and load the next three
            // before the next round reads them.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            shown
        }
        // 换一批 picks again: four identical picks of three from six would be a 1 in 1.7 million chance
        assertTrue(rounds.toString(), rounds.distinct().size > 1)
    }
}
