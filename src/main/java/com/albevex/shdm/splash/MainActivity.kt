/*
 * Builds the four tab pages in a fixed order that matches the four tab views, so one index ties
 * each tab to its page. The fragments live in the support fragment manager under tags "page0" to
 * "page3", so after recreation the restored ones are found and reused. selectTab is the one switch
 * point: it commits show/hide synchronously and recolours the tabs. The selected index goes
 * through the saved-state bundle under "tab".
 */
package com.albevex.shdm.splash

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.albevex.shdm.R
import com.albevex.shdm.find.FindFragment
import com.albevex.shdm.game.GameFragment
import com.albevex.shdm.homepage.HomePageRecommendFragment
import com.albevex.shdm.type.TypeFragment

/**
 * The app's window: a bottom bar of four tabs over their pages. Each page is added once and then
 * only shown or hidden, so it keeps its state.
 */
class MainActivity : FragmentActivity() {
    private lateinit var pages: List<Fragment>
    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val fm = supportFragmentManager
        // After recreation the fragment manager has already restored the pages, so the lookup by
        // tag returns them. Creating new instances instead would leave the restored copies
        // orphaned in the container.
        pages = listOf(::HomePageRecommendFragment, ::FindFragment, ::TypeFragment, ::GameFragment)
            .mapIndexed { index, create -> fm.findFragmentByTag("page$index") ?: create() }
        tabs = listOf(R.id.tabHome, R.id.tabFind, R.id.tabShelf, R.id.tabGame).map { findViewById(it) }
        // Pages are added only on a fresh start. On recreation they are already in the manager,
        // and adding the same instance again would throw.
        if (savedInstanceState == null) {
            val transaction = fm.beginTransaction()
            pages.forEachIndexed { index, page -> transaction.add(R.id.mainContainer, page, "page$index") }
            // commitNow attaches the pages before selectTab below runs its own show/hide
            // transaction on them.
            transaction.commitNow()
        }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // Restores the saved tab, or falls back to 0 (home) on a fresh start.
        selectTab(savedInstanceState?.getInt("tab") ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // If no tab is selected, indexOfFirst gives -1, which is stored as 0.
        outState.putInt("tab", tabs.indexOfFirst { it.isSelected }.coerceAtLeast(0))
    }

    fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page -> if (i == index) transaction.show(page) else transaction.hide(page) }
        // The synchronous commit means that once selectTab returns, the chosen page is already
        // visible. switchToFindPage and the tab-click callers rely on this.
        transaction.commitNow()
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            // The selected tab uses bg_main and all others use color_66. MainActivityTest checks
            // both colours.
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.bg_main else R.color.color_66))
        }
    }

    /** Opens the 发现 tab on its section index (0 newest, 1 finished, 2 all). */
    fun switchToFindPage(index: Int) {
        // Index 1 is FindFragment in the pages list, so the cast holds as long as the page order
        // stays the same.
        selectTab(1)
        (pages[1] as FindFragment).showSection(index)
    }
}
