package com.albevex.shdm

import android.widget.TextView
import com.albevex.shdm.comic.utils.ComicApi
import com.albevex.shdm.homepage.HomePageRecommendFragment
import com.albevex.shdm.splash.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Not a test: the README's start command. Robolectric, the app's host, launches MainActivity
 * against the comic server at -Dcomic.api and prints what the home tab shows once it has loaded.
 * Surefire's default run leaves it out; it runs with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentByTag("page0") as HomePageRecommendFragment
        waitUntil("the home tab to load from ${ComicApi.baseUrl}") { home.recentUpdateItems.size == 6 }
        val tabs = listOf(R.id.tabHome, R.id.tabFind, R.id.tabShelf, R.id.tabGame).map { main.findViewById<TextView>(it).text }
        println("MainActivity started against ${ComicApi.baseUrl}; tabs: ${tabs.joinToString(" / ")}")
        println("banner: ${home.bannerBooks.joinToString { it.name }}")
        println("人气推荐: ${home.recentUpdateItems.joinToString { "${it.book.name} ${it.updateChapter}" }}")
    }
}
