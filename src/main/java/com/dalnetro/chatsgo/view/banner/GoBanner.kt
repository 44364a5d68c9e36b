package com.dalnetro.chatsgo.view.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.banner.BannerBinder
import app.banner.BannerController
import app.banner.BannerItem
import app.banner.BannerPagerAdapter
import app.banner.indicator.Indicator

/**
 * A paged picture banner with page marks. Settings are made first (they return the banner, so they
 * chain), then setBannerData builds the pages, and setBindAdapter says how each page is filled.
 */
class GoBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val controller = BannerController().also {
        it.banner = this
        it.context = context
    }

    fun setHiIndicator(indicator: Indicator): GoBanner {
        controller.indicator = indicator
        return this
    }

    fun setAutoPlay(autoPlay: Boolean): GoBanner {
        controller.autoPlay = autoPlay
        return this
    }

    fun setLoop(loop: Boolean): GoBanner {
        controller.loop = loop
        return this
    }

    fun setScrollDuration(duration: Int): GoBanner {
        controller.scrollDuration = duration
        return this
    }

    fun setIntervalTime(intervalTime: Int): GoBanner {
        controller.intervalTime = intervalTime
        return this
    }

    /** Builds the pages: one per item, each inflated from layoutResId. */
    fun setBannerData(items: List<BannerItem>, layoutResId: Int): GoBanner {
        pagerAdapter().layoutResId = layoutResId
        controller.setData(0, items)
        return this
    }

    fun setBindAdapter(binder: BannerBinder): GoBanner {
        pagerAdapter().apply {
            this.binder = binder
            notifyDataSetChanged()
        }
        return this
    }

    /** The pager's adapter, made on first use by setBannerData or setBindAdapter. */
    private fun pagerAdapter(): BannerPagerAdapter =
        controller.adapter ?: BannerPagerAdapter().also {
            it.context = context
            controller.adapter = it
        }

    /** The page shown now, counted among the real items. */
    fun getCurrentPage(): Int {
        val count = controller.adapter?.getRealCount() ?: 0
        val pager = controller.viewPager ?: return 0
        return if (count == 0) 0 else pager.currentItem % count
    }
}
