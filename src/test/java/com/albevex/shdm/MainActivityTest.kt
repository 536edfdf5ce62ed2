/*
 * Launches the main activity under Robolectric and drives its tabs. The first test taps each tab
 * in turn and checks that only the matching fragment is visible and that the tab colours switch.
 * The second calls switchToFindPage for each section and waits for the find grid to fill. It then
 * taps the first book and checks the started detail activity.
 */
package com.albevex.shdm

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.comic.ComicDetailActivity
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.find.FindFragment
import com.albevex.shdm.game.GameFragment
import com.albevex.shdm.homepage.HomePageRecommendFragment
import com.albevex.shdm.type.TypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensOnHomeAndEachTabShowsItsPage() {
        val activity = launchMain()
        val pages = activity.supportFragmentManager.fragments
        val tabs = listOf(R.id.tabHome, R.id.tabFind, R.id.tabShelf, R.id.tabGame).map { activity.findViewById<TextView>(it) }
        assertEquals(listOf("首页", "发现", "书架", "游戏"), tabs.map { it.text.toString() })
        val kinds = listOf(HomePageRecommendFragment::class, FindFragment::class, TypeFragment::class, GameFragment::class)
        for (index in 0..3) {
            // Tab 0 is selected at launch, so it is not tapped.
            if (index > 0) tabs[index].performClick()
            val visible = pages.filter { it.isVisible }
            assertEquals(listOf(kinds[index]), visible.map { it::class })
            assertEquals(activity.getColor(R.color.bg_main), tabs[index].currentTextColor)
            // The next tab, wrapping from 3 back to 0, must show the unselected colour.
            assertEquals(activity.getColor(R.color.color_66), tabs[(index + 1) % 4].currentTextColor)
        }
    }

    @Test
    fun switchToFindPageShowsEachSectionsList() {
        val activity = launchMain()
        val grid = activity.findViewById<RecyclerView>(R.id.rvFindBooks)
        val expected = listOf(
            listOf("1005", "1003", "1001", "1006", "1002", "1004", "1007"),
            listOf("1002", "1004", "1007"),
            listOf("1001", "1002", "1003", "1004", "1005", "1006", "1007")
        )
        for (section in 0..2) {
            activity.switchToFindPage(section)
            val find = activity.supportFragmentManager.fragments.single { it.isVisible }
            assertTrue(find is FindFragment)
            waitUntil("section $section") { grid.adapter!!.itemCount == expected[section].size }
            grid.layoutAll()
            assertEquals(View.VISIBLE, grid.visibility)
        }
        // Waits for the first cover to load before the tap, so the click happens on a fully bound
        // row.
        grid.getChildAt(0).findViewById<ImageView>(R.id.iv_book_cover).loadedCover()
        grid.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ComicDetailActivity::class.java.name, started.component!!.className)
        // The last section shown is sorted by id, so its first book is 1001.
        assertEquals("1001", (started.getSerializableExtra("book") as BookItemBean).id)
    }
}
