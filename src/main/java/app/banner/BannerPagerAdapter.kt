package app.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a GoBanner. When looping or auto-playing, the pager has Int.MAX_VALUE positions that
 * wrap onto the real items; otherwise one position per item.
 */
class BannerPagerAdapter : PagerAdapter() {
    var context: Context? = null
    var items: List<BannerItem>? = null
    var autoPlay = false
    var loop = false
    var startPosition = -1
    var layoutResId = 0
    var binder: BannerBinder? = null

    fun getRealCount(): Int = items?.size ?: 0

    override fun getCount(): Int {
        val real = getRealCount()
        // No items means no pages even when looping, so instantiateItem never computes position %
        // 0.
        if (real == 0) return 0
        return if (loop || autoPlay) Int.MAX_VALUE else real
    }

    /**
     * Each page's view is also its key object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With 3 items, position 7 shows item 1.
        val realPosition = position % getRealCount()
        val view = LayoutInflater.from(context ?: container.context).inflate(layoutResId, container, false)
        binder?.bind(BannerViewHolder(view), items!![realPosition])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new item list shows at
     * once.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
