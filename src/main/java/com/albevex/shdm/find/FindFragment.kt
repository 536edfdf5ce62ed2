/*
 * Fills a three-column grid with one section's series at a time, each tab choosing a section. A
 * load is a coroutine in the view's lifecycle scope; starting another cancels it, and it writes
 * the shared books list only while still active. A tapped book opens ComicDetailActivity.
 */
package com.albevex.shdm.find

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.R
import com.albevex.shdm.comic.ComicDetailActivity
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.ComicApi
import com.albevex.shdm.homepage.BookGridDecoration
import com.albevex.shdm.homepage.HomeBookAdapter
import com.albevex.shdm.homepage.fetchSeries
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The 发现 page: three sections over one grid of the server's series. 0 newest first,
 * 1 finished, 2 all.
 */
class FindFragment : Fragment(R.layout.fragment_find) {
    private val books = mutableListOf<BookItemBean>()
    private lateinit var bookAdapter: HomeBookAdapter
    private var tabs: List<TextView> = emptyList()
    /**
     * Kept in the fragment, which outlives its view, so a new view shows the last chosen section.
     */
    private var section = 0
    private var loadJob: Job? = null

    companion object {
        /**
         * Indexed by section and appended to the series path as is; "" asks for the unfiltered
         * list.
         */
        private val SECTION_QUERIES = listOf("?sort=new", "?status=ENDED", "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookAdapter = HomeBookAdapter(books, { book -> ComicDetailActivity.start(requireContext(), book) })
        view.findViewById<RecyclerView>(R.id.rvFindBooks).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = bookAdapter
            addItemDecoration(BookGridDecoration(this))
        }
        // Tab order matches the section index, which SECTION_QUERIES uses too.
        tabs = listOf(R.id.tabSectionNew, R.id.tabSectionFinished, R.id.tabSectionAll).map { view.findViewById(it) }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showSection(index) } }
        showSection(section)
    }

    /** Shows section index; before the view exists it is only remembered. */
    fun showSection(index: Int) {
        section = index
        if (view == null) return
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(requireContext(), if (i == index) R.color.bg_main else R.color.color_66))
        }
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // A failed load gives an empty list, which empties the grid.
            val loaded = fetchSeries(SECTION_QUERIES[index], "section $index") ?: emptyList()
            // If this load was cancelled while waiting, this throws before the list is touched, so
            // an older answer never replaces a newer section.
            ensureActive()
            books.clear()
            // Each cover URL is built from the id, replacing any cover the server sent.
            books.addAll(loaded.onEach { it.coverUrl = ComicApi.thumbnailUrl(it.id) })
            bookAdapter.updateData(books)
        }
    }
}
