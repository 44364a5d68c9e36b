package app.banner

import android.content.Context
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * The pager inside a GoBanner: turns to the next page every intervalTime ms while auto-play is on
 * and the user is not touching it; scrollDuration sets how long one page turn takes.
 */
class BannerViewPager(context: Context) : ViewPager(context) {
    private var intervalTime = 5000
    private var autoPlay = false
    private var attached = false

    private val nextPage = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (autoPlay && count > 1) {
                // count is Int.MAX_VALUE when the adapter loops, so the wrap to 0 only happens
                // without looping: with 3 pages, page 2 turns to 0.
                setCurrentItem((currentItem + 1) % count, true)
                // Reposts itself, so each turn schedules the next until the callback is removed.
                postDelayed(this, intervalTime.toLong())
            }
        }
    }

    /**
     * Applies from the next scheduled turn; one already posted keeps its old delay.
     */
    fun setIntervalTime(intervalTime: Int) {
        this.intervalTime = intervalTime
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        restart()
    }

    fun setScrollDuration(duration: Int) {
        // ViewPager keeps its Scroller in the private field mScroller; a Scroller with a fixed
        // duration replaces it.
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, FixedDurationScroller(context, duration))
        } catch (e: ReflectiveOperationException) {
            // the default page-turn speed stays
        }
    }

    private fun restart() {
        // Removing first leaves at most one pending turn; repeated calls would otherwise stack
        // timers.
        removeCallbacks(nextPage)
        // Nothing is posted while detached; onAttachedToWindow starts it again.
        if (autoPlay && attached) {
            postDelayed(nextPage, intervalTime.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        restart()
    }

    override fun onDetachedFromWindow() {
        attached = false
        // Cleared before super, so no turn stays queued on a detached pager.
        removeCallbacks(nextPage)
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // A touch pauses turning; lifting or cancelling starts a full new interval.
            MotionEvent.ACTION_DOWN -> removeCallbacks(nextPage)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> restart()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Ignores any duration passed in, including setCurrentItem's, and uses its own; the linear
     * interpolator gives a constant speed.
     */
    private class FixedDurationScroller(context: Context, private val duration: Int) :
        Scroller(context, Interpolator { t -> t }) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }
}
