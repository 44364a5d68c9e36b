package app.banner.indicator

import android.widget.FrameLayout

/** The page marks drawn over a GoBanner. */
interface Indicator {
    fun setCount(count: Int)

    fun setSelected(index: Int)

    /**
     * Returns the view to place over the banner.
     */
    fun get(): FrameLayout
}
