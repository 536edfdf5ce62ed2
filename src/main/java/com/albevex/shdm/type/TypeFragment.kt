/*
 * Shows a two-tab screen of favorite comics and reading history, with a recommendation grid
 * beneath. Favorites and history are read as Gson JSON lists from two SharedPreferences files and
 * copied into the lists the adapters hold. They reload on a tab switch, on resume, and when a
 * local favorite-updated broadcast arrives while the favorite tab is shown. Recommended books from
 * loadRecommendData each get a thumbnail URL and fetched details. A six-item recent-update pool
 * with random chapter, time and view text is built from them, and three books drawn from that pool
 * fill the grid. The shuffle button redraws those three. The adapters created in initView must
 * exist before any loader runs, because they are lateinit.
 */
package com.albevex.shdm.type

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.albevex.shdm.R
import com.albevex.shdm.base.EngineFragment
import com.albevex.shdm.base.throttleClick
import com.albevex.shdm.comic.ComicDetailActivity
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.bean.ReadingHistoryItem
import com.albevex.shdm.comic.utils.ComicApi
import com.albevex.shdm.databinding.FragmentTypeBinding
import com.albevex.shdm.homepage.HomeBookAdapter
import com.albevex.shdm.homepage.RecentUpdateItem
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TypeFragment : EngineFragment<FragmentTypeBinding>(R.layout.fragment_type) {

    private lateinit var favoriteAdapter: TypeFavoriteAdapter
    private lateinit var historyAdapter: TypeHistoryAdapter
    private lateinit var recommendBookAdapter: HomeBookAdapter
    
    /**
     * These lists are handed to the adapters at construction; the loaders clear and refill them in
     * place and then notify, instead of assigning new lists.
     */
    private val favoriteBooks = mutableListOf<BookItemBean>()
    private val historyItems = mutableListOf<ReadingHistoryItem>()
    private val recommendBooks = mutableListOf<BookItemBean>()
    /**
     * This pool is filled by refreshRecentUpdates and is only read by refreshRecommendBooks;
     * nothing in this fragment displays it directly.
     */
    private val recentUpdateItems = mutableListOf<RecentUpdateItem>()

    /**
     * Decides which list onResume reloads and whether the favorite broadcast triggers a reload.
     */
    private var currentTab = TabType.FAVORITE
    private enum class TabType {
        FAVORITE, HISTORY
    }
    /**
     * Seeded with the current time, so shuffles and generated texts differ between runs.
     */
    private val randomGenerator = Random(System.currentTimeMillis())

    private val favoriteUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Updates arriving while the history tab is active are ignored; switching back to
            // favorites calls loadFavoriteBooks anyway.
            if (intent?.action == "com.albevex.shdm.ACTION_FAVORITE_UPDATED" && currentTab == TabType.FAVORITE) {
                loadFavoriteBooks()
            }
        }
    }

    override fun initView() {
        // 初始化适配器
        favoriteAdapter = TypeFavoriteAdapter(favoriteBooks) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }
        // A history entry carries only id, name and cover, so a minimal BookItemBean is built from
        // them; other fields take the constructor's defaults.
        historyAdapter = TypeHistoryAdapter(historyItems) { item ->
            val bookItemBean = BookItemBean(
                id = item.bookId,
                name = item.bookName,
                coverUrl = item.coverUrl
            )
            ComicDetailActivity.start(requireContext(), bookItemBean)
        }

        // 配置收藏网格列表
        binding.rvFavoriteGrid.apply {
            // Three columns, the same as the recommendation grid below.
            layoutManager = GridLayoutManager(context, 3)
            adapter = favoriteAdapter
        }

        // 配置历史列表
        binding.rvHistoryList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = historyAdapter
        }

        // 初始化推荐列表
        recommendBookAdapter = HomeBookAdapter(recommendBooks, { book ->
            ComicDetailActivity.start(requireContext(), book)
        })
        
        binding.rvRecommend.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = recommendBookAdapter
            
            // 添加网格标记装饰器
            addItemDecoration(RecommendItemDecoration(this))
        }

        // 设置推荐换一批按钮
        binding.btnRecommendShuffle.throttleClick {
            // Only reshuffles the existing recent-update pool; no new data is fetched.
            refreshRecommendBooks()
        }

        // 设置Tab切换
        binding.tabFavoriteContainer.setOnClickListener {
            switchTab(TabType.FAVORITE)
        }

        binding.tabHistoryContainer.setOnClickListener {
            switchTab(TabType.HISTORY)
        }

        // 注册收藏更新广播
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(
                favoriteUpdateReceiver, 
                IntentFilter("com.albevex.shdm.ACTION_FAVORITE_UPDATED")
            )
    }

    override fun initData() {
        // 默认加载收藏tab
        switchTab(TabType.FAVORITE)
        
        // 获取推荐内容
        getRecommendData()
    }

    /**
     * Reloads the active tab each time the fragment resumes, so favorites or history changed
     * elsewhere show up on return.
     */
    override fun onResume() {
        super.onResume()
        // 每次页面显示时刷新数据
        when (currentTab) {
            TabType.FAVORITE -> loadFavoriteBooks()
            TabType.HISTORY -> loadHistoryItems()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 取消广播注册
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(favoriteUpdateReceiver)
    }

    /**
     * Updates colors, indicators and section visibility for the chosen tab, then loads that tab's
     * data from preferences.
     */
    private fun switchTab(tabType: TabType) {
        currentTab = tabType

        when (tabType) {
            TabType.FAVORITE -> {
                binding.tabFavorite.setTextColor(ContextCompat.getColor(requireContext(),R.color.bg_main))
                binding.tabFavoriteIndicator.visibility = View.VISIBLE
                binding.tabHistory.setTextColor(ContextCompat.getColor(requireContext(),R.color.color_66))
                binding.tabHistoryIndicator.visibility = View.GONE
                
                binding.layoutFavoriteSection.visibility = View.VISIBLE
                binding.layoutHistorySection.visibility = View.GONE
                
                loadFavoriteBooks()
            }
            TabType.HISTORY -> {
                binding.tabFavorite.setTextColor(ContextCompat.getColor(requireContext(),R.color.color_66))
                binding.tabFavoriteIndicator.visibility = View.GONE
                binding.tabHistory.setTextColor(ContextCompat.getColor(requireContext(),R.color.bg_main))
                binding.tabHistoryIndicator.visibility = View.VISIBLE
                
                binding.layoutFavoriteSection.visibility = View.GONE
                binding.layoutHistorySection.visibility = View.VISIBLE
                
                loadHistoryItems()
            }
        }
    }

    /**
     * 加载收藏的漫画
     */
    private fun loadFavoriteBooks() {
        // getFavoriteBooks never throws; missing, empty or unparsable data all arrive here as an
        // empty list, which shows the empty hint.
        val books = getFavoriteBooks()
        favoriteBooks.clear()
        favoriteBooks.addAll(books)
        
        // The whole list is rebound because it was replaced wholesale.
        favoriteAdapter.notifyDataSetChanged()
        
        // 显示或隐藏空提示
        if (favoriteBooks.isEmpty()) {
            binding.tvFavoriteEmpty.visibility = View.VISIBLE
            binding.rvFavoriteGrid.visibility = View.GONE
        } else {
            binding.tvFavoriteEmpty.visibility = View.GONE
            binding.rvFavoriteGrid.visibility = View.VISIBLE
        }
    }

    /**
     * 加载历史记录
     */
    private fun loadHistoryItems() {
        // Same flow as loadFavoriteBooks, using the history store and views.
        val items = getHistoryItems()
        historyItems.clear()
        historyItems.addAll(items)
        
        historyAdapter.notifyDataSetChanged()
        
        // 显示或隐藏空提示
        if (historyItems.isEmpty()) {
            binding.tvHistoryEmpty.visibility = View.VISIBLE
            binding.rvHistoryList.visibility = View.GONE
        } else {
            binding.tvHistoryEmpty.visibility = View.GONE
            binding.rvHistoryList.visibility = View.VISIBLE
        }
    }

    /**
     * 获取收藏的漫画列表
     */
    private fun getFavoriteBooks(): List<BookItemBean> {
        return try {
            val sharedPreferences = requireContext().getSharedPreferences("fav_books", Context.MODE_PRIVATE)
            val json = sharedPreferences.getString("fav_list", null)
            // Both a missing key and an empty stored string mean no favorites.
            if (json.isNullOrEmpty()) {
                emptyList()
            } else {
                val gson = Gson()
                val type = object : TypeToken<List<BookItemBean>>() {}.type
                // Gson returns null for the JSON literal null, hence the empty-list fallback.
                gson.fromJson<List<BookItemBean>>(json, type) ?: emptyList()
            }
        } catch (e: Exception) {
            // Any failure, including requireContext when detached or malformed JSON, is logged and
            // treated as no data.
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 获取阅读历史记录
     */
    private fun getHistoryItems(): List<ReadingHistoryItem> {
        return try {
            val sharedPreferences = requireContext().getSharedPreferences("reading_history", Context.MODE_PRIVATE)
            val json = sharedPreferences.getString("history_list", null)
            if (json.isNullOrEmpty()) {
                emptyList()
            } else {
                val gson = Gson()
                val type = object : TypeToken<List<ReadingHistoryItem>>() {}.type
                gson.fromJson<List<ReadingHistoryItem>>(json, type) ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 获取推荐内容
     */
    private fun getRecommendData() {
        // Starts on the main dispatcher and switches to IO around loadRecommendData; the thread
        // that runs the callback depends on how loadRecommendData invokes it.
        CoroutineScope(Dispatchers.Main).launch {
            // loadRecommendData runs on the IO dispatcher, off the main thread.
            withContext(Dispatchers.IO) {
                loadRecommendData { books ->
                    recommendBooks.clear()
                    recommendBooks.addAll(books)
                    // For each book, the thumbnail URL is set at once, and details are fetched in
                    // a separate coroutine that can finish later.
                    books.forEach { getRecommendSeriesThumbnail(it.id); getRecommendSeriesDetail(it.id) }
                    // The recent-update pool must be rebuilt before refreshRecommendBooks, which
                    // returns early when the pool is empty.
                    refreshRecentUpdates()
                    refreshRecommendBooks()
                }
            }
        }
    }

    /**
     * 获取漫画系列封面
     */
    private fun getRecommendSeriesThumbnail(seriesId: String) {
        val thumbnailUrl = ComicApi.thumbnailUrl(seriesId)
        Log.d("TypeFragment", "设置推荐封面URL: $thumbnailUrl for seriesId: $seriesId")

        // 更新推荐书籍
        for (recommendBook in recommendBooks) {
            // Every book with this id is updated, and the adapter is notified once per match.
            if (recommendBook.id == seriesId) {
                recommendBook.coverUrl = thumbnailUrl
                Log.d("TypeFragment", "已更新推荐书籍 ${recommendBook.name} 的封面URL: $thumbnailUrl")

                // 通知界面更新
                recommendBookAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 获取漫画系列详细信息
     */
    private fun getRecommendSeriesDetail(seriesId: String) {
        // Runs in its own main-dispatcher coroutine, so details may be applied after the grid has
        // already been shown.
        CoroutineScope(Dispatchers.Main).launch {
            fetchRecommendSeriesDetail(seriesId) { detail ->
                recommendBooks.filter { it.id == seriesId }.forEach { it.applyDetail(detail) }
                recommendBookAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 刷新最新上架数据（本地模拟）
     */
    private fun refreshRecentUpdates(forceNewSelection: Boolean = false) {
        // With no recommended books, the previous pool is kept unchanged.
        if (recommendBooks.isEmpty()) return

        val shuffled = recommendBooks.shuffled(randomGenerator)
        // Fewer than six books are repeated cyclically; for example, shuffled [a,b,c,d] becomes
        // [a,b,c,d,a,b] after two passes and take(6).
        val picked = if (shuffled.size >= 6) {
            shuffled.take(6)
        } else if (shuffled.isNotEmpty()) {
            // 书单不够时循环填充
            val repeated = mutableListOf<BookItemBean>()
            while (repeated.size < 6) {
                repeated.addAll(shuffled)
            }
            repeated.take(6)
        } else {
            emptyList()
        }

        // One update item per picked book, so the same book may appear several times with
        // different random texts.
        val updates = picked.map { book -> createRecentUpdateItem(book) }
        val finalUpdates = if (updates.size >= 6) {
            updates.take(6)
        } else if (updates.isNotEmpty()) {
            val fill = mutableListOf<RecentUpdateItem>()
            while (fill.size < 6) {
                fill.addAll(updates)
            }
            fill.take(6)
        } else {
            emptyList()
        }

        // Replaces the pool only after the six items are complete.
        recentUpdateItems.clear()
        recentUpdateItems.addAll(finalUpdates)
    }
    
    /**
     * 创建最新上架条目
     */
    private fun createRecentUpdateItem(book: BookItemBean): RecentUpdateItem {
        // The chapter label reuses viewCount as the chapter number; for example, viewCount "12"
        // gives "第12话".
        return RecentUpdateItem(
            book = book,
            updateChapter = "第${book.viewCount}话",
            updateDesc = buildUpdateDesc(),
            viewCount = buildViewDesc(book.viewCount)
        )
    }

    /**
     * 构建更新描述文本：例如“更新于5小时前”或“更新于2天前”
     */
    private fun buildUpdateDesc(): String {
        // Hours and days each have a one-in-two chance.
        val useHours = randomGenerator.nextBoolean()
        return if (useHours) {
            // nextInt's upper bound is exclusive: 1 to 9 hours here, and 1 or 2 days below.
            val hours = randomGenerator.nextInt(1, 10)
            "更新于${hours}小时前"
        } else {
            val days = randomGenerator.nextInt(1, 3)
            "更新于${days}天前"
        }
    }

    /**
     * 基于原始字段构建观看数字符串：例如“37.5万”
     */
    private fun buildViewDesc(raw: String): String {
        // For example, "37.5" parses and gives "37.5万". "12万" fails to parse, still draws a random
        // value, and is returned unchanged. "abc" gets a value between 15.0 and 35.0, such as
        // "22.4万".
        val num = raw.trim()
        // 尝试解析为数字，没有则随机一个具体数值（单位：万），再格式化
        val valueInTenThousands = num.toFloatOrNull() ?: (randomGenerator.nextInt(15, 35) + randomGenerator.nextDouble()).toFloat()
        // 若已经是中文单位字符串（包含“万”），直接返回
        if (num.contains("万")) return num
        // One decimal place, with the decimal separator taken from the default locale.
        return String.format(Locale.getDefault(), "%.1f万", valueInTenThousands)
    }

    /**
     * 刷新推荐书籍（本地模拟）
     * 从recentUpdateItems中随机选择3本
     */
    private fun refreshRecommendBooks() {
        // 从最新上架数据中随机选择3本书籍
        if (recentUpdateItems.isEmpty()) return
        
        // No distinct step is applied, so a pool filled cyclically from few books can yield the
        // same book twice among the three; for example, a pool of [a,b,a,b,a,b] may give [a,a,b].
        val picked = recentUpdateItems.map { it.book }.shuffled(randomGenerator).take(3)
        // Only the adapter receives the picked books; recommendBooks keeps the full list that the
        // thumbnail and detail updates search.
        recommendBookAdapter.updateData(picked)
    }
}
