/*
 * Builds the recommendation home page: an auto-scrolling banner pager with three dot indicators,
 * two three-column grids (new books and popular), two two-column featured grids, and an
 * editor-pick pair of cards. initView must create every adapter before it seeds three preview
 * books, wires the grids and starts banner and recommendation loading in coroutines that receive
 * this fragment. The public refresh and update methods all work on the shared bannerBooks,
 * recommendBooks and recentUpdateItems lists that the adapters were built from. The popular,
 * featured and editor-pick sections are filled by random draws from recommendBooks, and each
 * returns early when there are too few books.
 */
package com.albevex.shdm.homepage

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.albevex.shdm.R
import com.albevex.shdm.base.EngineFragment
import com.albevex.shdm.base.throttleClick
import com.albevex.shdm.comic.BannerViewPagerAdapter
import com.albevex.shdm.comic.ComicDetailActivity
import com.albevex.shdm.comic.bean.BookItemBean
import com.albevex.shdm.comic.utils.ComicApi
import com.albevex.shdm.comic.utils.DisplayUtils
import com.albevex.shdm.comic.utils.ImageLoadUtil
import com.albevex.shdm.databinding.FragmentHomepageBinding
import com.albevex.shdm.splash.MainActivity
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageRecommendFragment : EngineFragment<FragmentHomepageBinding>(R.layout.fragment_homepage) {
    //初始化viewpager轮播Banner数据
    val bannerBooks = mutableListOf<BookItemBean>()
    /**
     * Set by onPageSelected to the page position reduced modulo the banner count, so page 7 with 3
     * banners stores 1.
     */
    private var currentBannerIndex = 0
    /**
     * Assigned in initBanner; getSeriesThumbnail notifies it, so that method must not run before
     * initBanner.
     */
    lateinit var bannerAdapter: BannerViewPagerAdapter
    /**
     * Handle to the single auto-scroll loop; startBannerAutoScroll cancels any earlier loop before
     * starting a new one, and onDestroyView cancels it.
     */
    private var bannerJob: Job? = null

    //完结精选 / 也喜欢精选 adapter
    private lateinit var maleFeaturedAdapter: FeaturedCardAdapter
    /**
     * Both featured adapters start with empty lists and get content only from
     * refreshFeaturedSections.
     */
    private lateinit var femaleFeaturedAdapter: FeaturedCardAdapter

    //人气推荐数据
    val recommendBooks = mutableListOf<BookItemBean>()
    /**
     * Backing list for the popular grid; refreshRecentUpdates replaces its contents and
     * refreshRecommendBooks draws from it.
     */
    val recentUpdateItems = mutableListOf<RecentUpdateItem>()
    /**
     * Seeded with the current time, so shuffles, update times and fallback view counts change
     * between runs.
     */
    private val randomGenerator = Random(System.currentTimeMillis())

    lateinit var recentUpdateAdapter: RecentUpdateAdapter //人气推荐adapter
    lateinit var recommendBookAdapter: HomeBookAdapter//新书推荐adapter
    var pendingDetailUpdates = 0

    var totalDetailRequests = 0

    /**
     * Order matters: recommendBookAdapter must exist before initDefaultNewArrivals calls
     * updateData on it, or the lateinit access throws.
     */
    override fun initView() {
        initBanner()
        // The adapter wraps the recommendBooks list itself, so later in-place changes to that list
        // are what it reads.
        recommendBookAdapter = HomeBookAdapter(recommendBooks, { book ->
            Log.d("HomePageFragment", "点击了推荐书籍: ${book.name}")
            ComicDetailActivity.start(requireContext(), book)
        })
        recentUpdateAdapter = RecentUpdateAdapter(recentUpdateItems) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }

        maleFeaturedAdapter = FeaturedCardAdapter(mutableListOf()) { item ->
            ComicDetailActivity.start(requireContext(), item)
        }
        femaleFeaturedAdapter = FeaturedCardAdapter(mutableListOf()) { item ->
            ComicDetailActivity.start(requireContext(), item)
        }
        //初始化新书推荐数据
        initDefaultNewArrivals()
        // 新书推荐 网格布局 3列
        binding.rvNewBookList.apply {
            // Three columns, which matches the three preview books seeded by
            // initDefaultNewArrivals.
            layoutManager = GridLayoutManager(context, 3)
            adapter = recommendBookAdapter
            // 添加网格间距装饰器
            addItemDecoration(BookGridDecoration(this))
        }

        binding.rvRecommendUpdates.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = recentUpdateAdapter
            addItemDecoration(UpdateGridDecoration(this))
        }
        // 12 dp is converted to pixels once and shared by both two-column decorations.
        val sideOffset = DisplayUtils.dp2px(requireContext(), 12f).toInt()

        //完结精选
        binding.rvFinishBookList.apply {
            layoutManager = GridLayoutManager(context, 2) // 每行2个项目
            adapter = maleFeaturedAdapter
            addItemDecoration(FinishGridDecoration(this, sideOffset))

        }
        //也喜欢精选
        binding.rvLikeBookList.apply {
            layoutManager = GridLayoutManager(context, 2) // 每行2个项目
            adapter = femaleFeaturedAdapter
            addItemDecoration(LikeGridDecoration(this, sideOffset))

        }
        // Reshuffles the new-book grid from the popular items instead of loading anything new.
        binding.tvRecommendMore.throttleClick{
            refreshRecommendBooks()
        }

        //相关更多跳转逻辑
        binding.tvNewMore.throttleClick{
            // 切换到发现页面
            (activity as? MainActivity)?.switchToFindPage(0)
        }

        // The as? cast means these links do nothing when the host activity is not MainActivity;
        // each link passes its own page index (0, 1 or 2).
        binding.tvManMore.throttleClick{
            // 切换到发现页面
            (activity as? MainActivity)?.switchToFindPage(1)
        }

        binding.tvWomanMore.throttleClick{
            // 切换到发现页面
            (activity as? MainActivity)?.switchToFindPage(2)
        }

        // Sets the static editor-pick text first; real books are filled in later by
        // updateEditorPickComics.
        initEditorPick()
        getRecommendData()
    }

    /**
     * Seeds three local preview books so the new-book grid is not empty before any loading
     * finishes; a list that already has books is left untouched.
     */
    private fun initDefaultNewArrivals() {
        // 如果已经有数据，就不重复初始化
        if (recommendBooks.isNotEmpty()) return

        // 热门漫画预览数据（3个）
        val hotComics = listOf(
            BookItemBean(
                id = "preview_1",
                name = "忍者新纪元",
                title = "忍者新纪元",
                summary = "年轻忍者在现代都市里执行潜伏任务，揭开旧世界的阴谋。",
                tag = "热血",
                viewCount = "12",
                author = "岸本炽",
                is_hot = true
            ),
            BookItemBean(
                id = "preview_2",
                name = "城市守护者",
                title = "城市守护者",
                summary = "失散姐妹重聚，携手守护高楼丛林中的普通人。",
                tag = "都市",
                viewCount = "20",
                author = "祁连山",
                is_hot = true
            ),
            BookItemBean(
                id = "preview_3",
                name = "幻海航线",
                title = "幻海航线",
                summary = "少年船队驶向未知海域，解密沉睡千年的科技遗迹。",
                tag = "冒险",
                viewCount = "8",
                author = "北辰",
                is_hot = true
            )
        )

        // The list is cleared and refilled in place, then the same list is handed to the adapter.
        recommendBooks.clear()
        recommendBooks.addAll(hotComics)
        recommendBookAdapter.updateData(recommendBooks)
    }

    /**
     * Creates the banner adapter on the shared bannerBooks list, hooks the indicator to page
     * changes and then starts loading banner data.
     */
    private fun initBanner() {
        bannerAdapter = BannerViewPagerAdapter(bannerBooks) { view, book ->
            // 点击跳转到详情页面
            ComicDetailActivity.start(requireActivity(), book)
        }
        binding.vpBanner.adapter = bannerAdapter

        // 监听页面切换，更新指示器
        binding.vpBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The empty check keeps the modulo below from dividing by zero.
                if (bannerBooks.isNotEmpty()) {
                    // A pager position past the list end still maps to a real book: position 5
                    // with 3 books gives index 2.
                    val actualPosition = position % bannerBooks.size
                    currentBannerIndex = actualPosition
                    updateIndicator(actualPosition)
                }
            }
        })
        getBannerData()
    }

    /**
     * // 初始化时设置viewPage轮播
     * */
    private fun getBannerData() {
        // Runs loadBannerData on the IO dispatcher with the fragment itself as the argument; the
        // outer coroutine resumes on Main when it returns.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO){
                loadBannerData(this@HomePageRecommendFragment)
            }
        }
    }

    // 获取系列缩略图
    fun getSeriesThumbnail(seriesId: String) {
        // 根据API格式: /api/v1/series/{id}/thumbnail
        val thumbnailUrl = ComicApi.thumbnailUrl(seriesId)
        // The cover URL is built only from the series id by ComicApi; every banner book with that
        // id has its coverUrl replaced in place.
        Log.d(
            "HomePageFragment",
            "设置封面URL: $thumbnailUrl for seriesId: $seriesId"
        )

        // 更新对应的书籍对象
        bannerBooks.forEach { book ->
            // 通过 ID 精确匹配书籍
            if (book.id == seriesId) {
                book.coverUrl = thumbnailUrl
                Log.d("HomePageFragment", "已更新书籍 ${book.name} 的封面URL: $thumbnailUrl")
                // Triggers a full banner rebind for each matching book, so duplicate ids notify
                // more than once.
                bannerAdapter.notifyDataSetChanged()
            }
        }
    }

    // 获取系列详细信息
    fun getSeriesDetail(seriesId: String) {
        // Unlike the banner load, this stays on the Main dispatcher and does not switch to IO.
        CoroutineScope(Dispatchers.Main).launch {
            loadSeriesDetail(seriesId, this@HomePageRecommendFragment)
        }
    }

    /**
     * There are only three dots: dots past the banner count are hidden, and with more than three
     * banners an index of 3 or more highlights none.
     */
    fun updateIndicator(selectedIndex: Int) {
        val indicators = listOf(
            binding.indicator1,
            binding.indicator2,
            binding.indicator3
        )

        indicators.forEachIndexed { index, view ->
            if (index < bannerBooks.size) {
                view.visibility = View.VISIBLE
                if (index == selectedIndex) {
                    // 选中状态：使用深色圆点
                    view.setBackgroundResource(R.drawable.circle_7d_r7)
                    // The selected dot is fully opaque and the others are drawn at half opacity.
                    view.alpha = 1.0f
                } else {
                    // 未选中状态：使用浅色圆点
                    view.setBackgroundResource(R.drawable.circle_white_r7)
                    view.alpha = 0.5f
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    // 启动自动轮播
    fun startBannerAutoScroll() {
        // Cancelling first keeps two loops from advancing the pager at the same time.
        bannerJob?.cancel()
        bannerJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                // The first move happens three seconds after the start, not at once.
                delay(3000) // 3秒切换一次
                if (bannerBooks.isNotEmpty()) {
                    // The current item is read on every tick, so a manual swipe changes where the
                    // next automatic step starts.
                    val currentItem = binding.vpBanner.currentItem
                    // 轮播到下一页
                    binding.vpBanner.setCurrentItem(currentItem + 1, true)
                }
            }
        }
    }

    // 停止自动轮播
    private fun stopBannerAutoScroll() {
        // Clearing the handle lets a later startBannerAutoScroll begin from a clean state.
        bannerJob?.cancel()
        bannerJob = null
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // 停止自动轮播
        stopBannerAutoScroll()
    }

    /**
     * // 初始化时加载推荐数据
     * */
    private fun getRecommendData() {
        // Same pattern as getBannerData: loadRecommendData runs on IO and receives the fragment.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO){
                loadRecommendData(this@HomePageRecommendFragment)
            }
        }
    }

    // 获取推荐系列缩略图
    fun getRecommendSeriesThumbnail(seriesId: String) {
        // Unlike getSeriesThumbnail, no adapter is notified, so the new cover shows only when the
        // recommend lists are next rebound.
        val thumbnailUrl = ComicApi.thumbnailUrl(seriesId)
        Log.d(
            "HomePageFragment",
            "设置推荐封面URL: $thumbnailUrl for seriesId: $seriesId"
        )

        recommendBooks.forEach { book ->
            if (book.id == seriesId) {
                book.coverUrl = thumbnailUrl
                Log.d("HomePageFragment", "已更新推荐书籍 ${book.name} 的封面URL: $thumbnailUrl")
            }
        }
    }

    // 获取推荐系列详细信息
    fun getRecommendSeriesDetail(seriesId: String) {
        // Launches loadRecommendSeriesDetail on the Main dispatcher with the fragment.
        CoroutineScope(Dispatchers.Main).launch {
            loadRecommendSeriesDetail(seriesId, this@HomePageRecommendFragment)
        }
    }

    /**
     * 刷新“人气推荐”模块：从现有推荐书籍中随机抽取6本
     */
    fun refreshRecentUpdates(forceNewSelection: Boolean = false) {
        // Always aims at exactly six items: with 4 books, shuffled order b1..b4 is repeated to 8
        // and cut to b1, b2, b3, b4, b1, b2.
        if (recommendBooks.isEmpty()) return

        val shuffledBooks = recommendBooks.shuffled(randomGenerator)

        // 确保至少有6个项目可以选择，必要时进行复制填充
        val minRequiredItems = 6
        val selectedBooks = when {
            shuffledBooks.size >= minRequiredItems -> {
                shuffledBooks.take(minRequiredItems)
            }

            shuffledBooks.isNotEmpty() -> {
                // 如果原始数据不足6条，通过复制来填充到至少6条
                val expandedBooks = mutableListOf<BookItemBean>()
                // The loop ends because this branch only runs for a non-empty list.
                while (expandedBooks.size < minRequiredItems) {
                    expandedBooks.addAll(shuffledBooks)
                }
                expandedBooks.take(minRequiredItems) // 只取前6条
            }

            else -> listOf()
        }

        // Each selected book gets its own random update text, so a repeated book shows different
        // descriptions.
        val newItems = selectedBooks.map { book ->
            createRecentUpdateItem(book)
        }

        // 再次确保最终结果正好是6条
        val finalItems = when {
            newItems.size >= minRequiredItems -> {
                newItems.take(minRequiredItems)
            }

            newItems.isNotEmpty() -> {
                // 如果生成的newItems不足6条，继续填充
                val finalExpandedItems = mutableListOf<RecentUpdateItem>()
                while (finalExpandedItems.size < minRequiredItems) {
                    finalExpandedItems.addAll(newItems)
                }
                finalExpandedItems.take(minRequiredItems)
            }

            else -> listOf()
        }
        // recentUpdateItems is replaced in place because the adapter was built on this list and
        // refreshRecommendBooks reads from it.
        recentUpdateItems.clear()
        recentUpdateItems.addAll(finalItems)

        // 添加日志验证数据的处理结果
        Log.d("HomePageFragment", "人气推荐 - finalItems条数: ${finalItems.size}, recommendBooks条数: ${recommendBooks.size}, shuffledBooks条数: ${shuffledBooks.size}, selectedBooks条数: ${selectedBooks.size}, newItems条数: ${newItems.size}")

        // Only reachable with zero items, since every non-empty path yields six.
        if (finalItems.size != minRequiredItems) {
            Log.e("HomePageFragment", "警告：人气推荐数据条数不是6条，实际是${finalItems.size}条")
        }

        recentUpdateAdapter.submitList(finalItems)
    }


    /**
     * The chapter label reuses viewCount, so a viewCount of "12" becomes "第12话".
     */
    private fun createRecentUpdateItem(book: BookItemBean): RecentUpdateItem {
        return RecentUpdateItem(
            book = book,
            updateChapter = "第${book.viewCount}话",
            updateDesc = buildUpdateDesc(),
            viewCount = buildViewDesc(book.viewCount)
        )
    }

    private fun buildUpdateDesc(): String {
        // A coin flip picks hours 1 to 9 or days 1 to 2, since nextInt excludes its upper bound.
        return if (randomGenerator.nextBoolean()) {
            "更新于${randomGenerator.nextInt(1, 10)}小时前"
        } else {
            "更新于${randomGenerator.nextInt(1, 3)}天前"
        }
    }

    private fun buildViewDesc(raw: String): String {
        val normalized = raw.trim()
        // A non-numeric value falls back to a random value from 15.0 up to but not including 35.0.
        val numeric = normalized.toFloatOrNull() ?: (randomGenerator.nextInt(15, 35) + randomGenerator.nextDouble()).toFloat()
        // A value already containing 万 is returned unchanged, so "3.5万" stays as is; "12" becomes
        // "12.0万" with the default locale's decimal mark.
        return if (normalized.contains("万")) {
            normalized
        } else {
            String.format(Locale.getDefault(), "%.1f万", numeric)
        }
    }

    /**
     * 刷新“完结 / 喜爱精选”模块
     */
    fun refreshFeaturedSections(forceNewSelection: Boolean = false) {
        if (recommendBooks.isEmpty()) {
            return
        }
        // With fewer than four books and no forced selection the order is kept, so 3 books give
        // male = first two, female = the third only.
        val shuffled = if (forceNewSelection || recommendBooks.size >= 4) {
            recommendBooks.shuffled(randomGenerator)
        } else {
            recommendBooks
        }
        //前两个用于完结精选 后两个用于也喜欢精选
        val maleBooks = shuffled.take(2)
        // With two books drop(2) is empty, so both sections show the same two books.
        val femaleBooks = shuffled.drop(2).take(2).ifEmpty { recommendBooks.takeLast(2) }
        maleFeaturedAdapter.submitItems(maleBooks)
        femaleFeaturedAdapter.submitItems(femaleBooks)
    }

    /**
     * Draws three from the popular items, which can repeat a book when there were fewer than six
     * distinct books; recommendBooks itself is not changed.
     */
    private fun refreshRecommendBooks() {
        if (recentUpdateItems.isEmpty()) {
            return
        }
        val books = recentUpdateItems.map { it.book }.shuffled(randomGenerator).take(3)
        recommendBookAdapter.updateData(books)
    }

    /**
     * The card listeners set here do nothing until updateEditorPickComics replaces them.
     */
    private fun initEditorPick() {

        // 初始化编辑推荐
        val editorPickView = binding.editorPickLayout

        // 设置文字内容
        editorPickView.findViewById<android.widget.TextView>(R.id.tvEditorTitle).text = "编辑推荐"
        editorPickView.findViewById<android.widget.TextView>(R.id.tvEditorInfo).text = "资深漫画编辑·小林"
        editorPickView.findViewById<android.widget.TextView>(R.id.tvEditorRecommend).text =
            "本月特别推荐这部充满想象力的作品,剧情紧凑,画风精美,绝对值得一读!"

        // 设置头像
        editorPickView.findViewById<android.widget.ImageView>(R.id.ivEditorAvatar)
            .setImageResource(R.mipmap.ic_app)

        // 设置点击事件
        editorPickView.findViewById<View>(R.id.llComicCard1).setOnClickListener {
            // 点击第一个漫画卡片
        }

        editorPickView.findViewById<View>(R.id.llComicCard2).setOnClickListener {
            // 点击第二个漫画卡片
        }
    }

    fun updateEditorPickComics() {
        // Needs two books because both cards are filled from a two-book draw.
        if (recommendBooks.size < 2) return

        val editorPickView = binding.editorPickLayout

        // 从推荐书籍中随机选择2本作为编辑推荐
        val selectedBooks = recommendBooks.shuffled(randomGenerator).take(2)

        // 更新第一个漫画卡片
        val book1 = selectedBooks[0]
        val cover1 = editorPickView.findViewById<android.widget.ImageView>(R.id.ivComicCover1)
        val title1 = editorPickView.findViewById<android.widget.TextView>(R.id.tvComicTitle1)
        val meta1 = editorPickView.findViewById<android.widget.TextView>(R.id.tvComicMeta1)

        // A blank name falls back to the title.
        title1.text = book1.name.ifBlank { book1.title }
        // Shows the first two content tags joined by a dot, e.g. 热血, 冒险, 校园 gives 热血·冒险; otherwise
        // the tag, or 推荐 if that is blank.
        meta1.text = book1.contentTags.takeIf { it.isNotEmpty() }?.take(2)?.joinToString("·") ?: book1.tag.ifBlank { "推荐" }
        // An empty cover URL shows the app icon instead of loading an image.
        if (book1.coverUrl.isNotEmpty()) {
            ImageLoadUtil.showImgWithDefault(cover1, book1.coverUrl)
        } else {
            cover1.setImageResource(R.mipmap.ic_app)
        }

        // Replaces the empty listener from initEditorPick with one that opens this book.
        editorPickView.findViewById<View>(R.id.llComicCard1).setOnClickListener {
            ComicDetailActivity.start(requireContext(), book1)
        }

        // 更新第二个漫画卡片
        if (selectedBooks.size >= 2) {
            val book2 = selectedBooks[1]
            val cover2 = editorPickView.findViewById<android.widget.ImageView>(R.id.ivComicCover2)
            val title2 = editorPickView.findViewById<android.widget.TextView>(R.id.tvComicTitle2)
            val meta2 = editorPickView.findViewById<android.widget.TextView>(R.id.tvComicMeta2)

            title2.text = book2.name.ifBlank { book2.title }
            meta2.text = book2.contentTags.takeIf { it.isNotEmpty() }?.take(2)?.joinToString("·") ?: book2.tag.ifBlank { "推荐" }
            if (book2.coverUrl.isNotEmpty()) {
                ImageLoadUtil.showImgWithDefault(cover2, book2.coverUrl)
            } else {
                cover2.setImageResource(R.mipmap.ic_app)
            }

            editorPickView.findViewById<View>(R.id.llComicCard2).setOnClickListener {
                ComicDetailActivity.start(requireContext(), book2)
            }
        }
    }

    /**
     * Nothing is loaded here; all loading starts from initView.
     */
    override fun initData() {
    }

}
