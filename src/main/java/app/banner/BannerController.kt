/*
 * Places a paged banner inside GoBanner. setData needs context and banner set first. It builds or
 * reuses the adapter and indicator and makes a new BannerViewPager on each call. It registers this
 * controller as the pager's page listener and puts the pager with the indicator on top into the
 * banner. Page events turn the pager position into a real item index and pass it to the indicator
 * and to the optional pageListener.
 */
package app.banner

import android.content.Context
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.banner.indicator.BannerHiIndicator
import app.banner.indicator.Indicator
import com.dalnetro.chatsgo.view.banner.GoBanner

class BannerController: ViewPager.OnPageChangeListener {

    var banner: GoBanner? = null
    var context: Context? = null
    var items: List<BannerItem>? = null

    var loop = false
    var autoPlay = false
    var scrollDuration = 0
    var intervalTime = 0

    var indicator: Indicator? = null

    var adapter: BannerPagerAdapter? = null
    var viewPager: BannerViewPager? = null
    var pageListener: ViewPager.OnPageChangeListener? = null


    fun setData(startPosition: Int, bannerData: List<BannerItem>) {
        this.items = bannerData
        if (adapter == null) {
            adapter = BannerPagerAdapter()
            adapter!!.apply {
                this.autoPlay = true
                loop = false
                this.startPosition = -1
                this.context = this@BannerController.context
            }
        }
        if (indicator == null) {
            indicator = BannerHiIndicator(context!!)
        }
        indicator!!.setCount(items!!.size)
        adapter!!.startPosition = startPosition
        adapter!!.items = items
        adapter!!.notifyDataSetChanged()
        adapter!!.autoPlay = autoPlay
        adapter!!.loop = loop
        // A new pager is created on every call; the one from an earlier call is dropped by
        // removeAllViews below.
        viewPager = BannerViewPager(context!!)
        viewPager!!.apply {
            setIntervalTime(this@BannerController.intervalTime)
            addOnPageChangeListener(this@BannerController)
            setAutoPlay(this@BannerController.autoPlay)
            if (this@BannerController.scrollDuration > 0) {
                setScrollDuration(this@BannerController.scrollDuration)
            }
        }

        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        viewPager!!.adapter = adapter
        // The start item is only moved when looping or autoplay is on and there is at least one
        // item, which also avoids a modulo by zero.
        if (loop || autoPlay) {
            if (adapter!!.getRealCount() != 0) {
                // This starts near the middle of the Int range at a multiple of the real count, so
                // the page maps to real index 0 and can scroll far both ways. With 4 items it is
                // 1073741823 minus 3, which is 1073741820.
                val startItem= (Int.MAX_VALUE / 2) - ((Int.MAX_VALUE / 2) % adapter!!.getRealCount())
                viewPager!!.setCurrentItem(startItem, false)
            }
        }
        banner!!.apply {
            removeAllViews()
            addView(viewPager, lp)
            // The indicator is added after the pager, so it draws over it.
            addView(indicator!!.get(), lp)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        if (adapter!!.getRealCount() != 0) {
            // Wraps the pager's large position into the item range; with 4 items, position
            // 1073741825 gives index 1.
            val realPosition: Int = position % adapter!!.getRealCount()
            if (pageListener != null) {
                pageListener!!.onPageSelected(realPosition)
            }
            if (indicator != null) {
                indicator!!.setSelected(realPosition)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (pageListener != null) {
            pageListener!!.onPageScrollStateChanged(state)
        }
    }
}
