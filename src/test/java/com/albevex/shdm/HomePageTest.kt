/*
 * Checks the home page against the comic server. loadedHome launches the main activity and polls
 * the home fragment until every section has loaded, including all pending detail updates. opened
 * taps a view and returns the book in the "book" extra of the activity that tap started. Each test
 * then compares one section's bound views with the fragment's loaded lists.
 */
package com.albevex.shdm

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.find.FindFragment
import com.albevex.shdm.homepage.HomePageRecommendFragment
import com.albevex.shdm.splash.MainActivity
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    private lateinit var activity: MainActivity

    private fun loadedHome(): HomePageRecommendFragment {
        activity = launchMain()
        val home = activity.supportFragmentManager.findFragmentByTag("page0") as HomePageRecommendFragment
        waitUntil("home loaded") {
            // Polling on counts and pendingDetailUpdates together ensures details such as chapter
            // counts have arrived before any text is compared.
            home.bannerBooks.size == 3 && home.recommendBooks.size == 7 && home.pendingDetailUpdates == 0 &&
                home.recentUpdateItems.size == 6
        }
        return home
    }

    /** The book that a tap on view opened ComicDetailActivity with. */
    private fun opened(view: View): BookItemBean {
        view.performClick()
        return shadowOf(activity).nextStartedActivity.getSerializableExtra("book") as BookItemBean
    }

    @Test
    fun bannerShowsNewestSeriesFollowsPagesAdvancesAndOpensDetail() {
        val home = loadedHome()
        // The banner shows the three newest series, newest first.
        assertEquals(listOf("1005", "1003", "1001"), home.bannerBooks.map { it.id })
        // Banner covers are built from the server URL as /api/v1/series/<id>/thumbnail.
        assertTrue(home.bannerBooks.all { it.coverUrl == "${TestServer.url()}/api/v1/series/${it.id}/thumbnail" })
        val pager = home.binding.vpBanner
        val indicators = listOf(home.binding.indicator1, home.binding.indicator2, home.binding.indicator3)
        val page = pager.currentItem
        // The current page's indicator has alpha 1.0 and the others 0.5.
        assertEquals(listOf(1.0f, 0.5f, 0.5f), indicators.map { it.alpha })
        val pages = pager.getChildAt(0) as RecyclerView
        val pageView = pages.findViewHolderForAdapterPosition(page)!!.itemView
        assertEquals(home.bannerBooks[0].name, pageView.findViewById<TextView>(R.id.tvBannerTitle).text.toString())
        assertEquals("1005", opened(pageView).id)

        // 3.1 s covers one auto-advance, so the pager moves one page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(page + 1, pager.currentItem)
        assertEquals(listOf(0.5f, 1.0f, 0.5f), indicators.map { it.alpha })
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(6100))
        // Another 6.1 s covers two more advances, so currentItem keeps counting up to page + 3.
        // The indicators return to the first, since three pages wrap.
        assertEquals(page + 3, pager.currentItem)
        assertEquals(listOf(1.0f, 0.5f, 0.5f), indicators.map { it.alpha })
    }

    @Test
    fun newArrivalsKeepThePreviewBooksWhenTheServerIsDown() {
        // Binding port 0 and closing the socket at once yields a local port nothing listens on, so
        // every request to it is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("comic.api", "http://127.0.0.1:$closedPort")
        activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.findFragmentByTag("page0") as HomePageRecommendFragment
        settle()
        // With no server, the new-arrivals grid keeps its built-in preview books, and the banner
        // and recent updates stay empty.
        assertEquals(listOf("忍者新纪元", "城市守护者", "幻海航线"), home.binding.rvNewBookList.texts(R.id.tv_book_title))
        assertEquals(0, home.bannerBooks.size)
        assertEquals(0, home.recentUpdateItems.size)
    }

    @Test
    fun newArrivalsShowLoadedBooksThenThreePopularPicks() {
        val home = loadedHome()
        val grid = home.binding.rvNewBookList
        assertEquals(home.recommendBooks.map { it.name }, grid.texts(R.id.tv_book_title))
        // The more link swaps the grid to three picks, all taken from the popular-picks items.
        home.binding.tvRecommendMore.performClick()
        val picks = grid.texts(R.id.tv_book_title)
        assertEquals(3, picks.size)
        assertTrue(home.recentUpdateItems.map { it.book.name }.containsAll(picks))
        assertTrue(opened(grid.getChildAt(0)).name == picks[0])
    }

    @Test
    fun popularPicksShowSixBooksWithChapterUpdateAndViews() {
        val home = loadedHome()
        val grid = home.binding.rvRecommendUpdates
        val chapters = grid.texts(R.id.tvUpdateChapter)
        assertEquals(6, chapters.size)
        assertEquals(home.recentUpdateItems.map { "第${it.book.viewCount}话" }, chapters)
        assertTrue(grid.texts(R.id.tvUpdateDesc).all { Regex("更新于\\d+(小时|天)前").matches(it) })
        // View counts in 万 allow either '.' or ',' as the decimal separator.
        assertTrue(grid.texts(R.id.tvUpdateViews).all { Regex("\\d+[.,]\\d万").matches(it) })
        assertEquals(home.recentUpdateItems[2].book.id, opened(grid.getChildAt(2)).id)
    }

    @Test
    fun featuredGridsShowTwoBooksEachWithChaptersAndScore() {
        val home = loadedHome()
        for (grid in listOf(home.binding.rvFinishBookList, home.binding.rvLikeBookList)) {
            val titles = grid.texts(R.id.tvFeatureTitle)
            assertEquals(2, titles.size)
            val book = home.recommendBooks.first { it.name == titles[0] }
            // The meta reads "共<chapters>话 · 9.x分", with the chapter count taken from the book's
            // viewCount.
            assertTrue(Regex("共${book.viewCount}话 · 9\\.\\d分").matches(grid.texts(R.id.tvFeatureMeta)[0]))
            assertEquals(book.id, opened(grid.getChildAt(0)).id)
        }
    }

    @Test
    fun editorPickShowsTwoBooksWithTheirTags() {
        val home = loadedHome()
        val pick = home.binding.editorPickLayout
        for ((title, meta, card) in listOf(
            Triple(R.id.tvComicTitle1, R.id.tvComicMeta1, R.id.llComicCard1),
            Triple(R.id.tvComicTitle2, R.id.tvComicMeta2, R.id.llComicCard2)
        )) {
            val book = home.recommendBooks.first { it.name == pick.findViewById<TextView>(title).text.toString() }
            // The meta shows the book's first two content tags joined by "·".
            assertEquals(book.contentTags.take(2).joinToString("·"), pick.findViewById<TextView>(meta).text.toString())
            assertEquals(book.id, opened(pick.findViewById(card)).id)
        }
    }

    @Test
    fun moreLinksOpenTheFindPageOnTheirSection() {
        val home = loadedHome()
        val grid = activity.findViewById<RecyclerView>(R.id.rvFindBooks)
        val firstBooks = listOf(home.binding.tvNewMore to "1005", home.binding.tvManMore to "1002", home.binding.tvWomanMore to "1001")
        for ((link, firstId) in firstBooks) {
            link.performClick()
            assertTrue(activity.supportFragmentManager.fragments.single { it.isVisible } is FindFragment)
            // The condition itself taps the first cell, so each poll starts an activity and reads
            // it back until the section's first book is the expected one.
            waitUntil("section of ${link.text}") {
                grid.adapter!!.itemCount > 0 && grid.layoutAll().findViewHolderForAdapterPosition(0) != null &&
                    opened(grid.getChildAt(0)).id == firstId
            }
        }
    }
}
