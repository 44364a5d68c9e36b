/*
 * Draws a row of dot images, one per page, centred at the bottom of its own FrameLayout. setCount
 * rebuilds the row and marks the first dot. setSelected swaps the dot images in that row, so it
 * needs an earlier setCount with a positive count to have built child 0. A new drawable only shows
 * on the next setCount or setSelected call.
 */
package app.banner.indicator

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalnetro.chatsgo.R

class BannerHiIndicator(context: Context) : FrameLayout(context, null, 0), Indicator {
    var normalRes = R.drawable.indicator_dot_grey
    var selectedRes = R.drawable.indicator_dot_white
    // the names and setters the banner screens use
    var normalResId by this::normalRes
    var selectedResId by this::selectedRes
    fun setPointNormal(res: Int) { normalRes = res }
    fun setPointFoucs(res: Int) { selectedRes = res }
    /**
     * 5dp turned into pixels for the current screen density, with the fraction cut off.
     */
    val horizontalMargin: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        5f,
        getContext().resources.displayMetrics
    ).toInt()
    /**
     * 0dp is 0 pixels on any density, so the dots get no vertical margin.
     */
    val verticalMargin: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        0f,
        getContext().resources.displayMetrics
    ).toInt()

    override fun setCount(count: Int) {
        // The old row is removed first, so calling setCount again replaces the dots instead of
        // adding to them.
        removeAllViews()
        if (count <= 0) {
            return
        }
        val lineLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        // One LayoutParams object is shared by all the dots.
        val childParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        }
        for (i in 0 until count) {
            val imageView = ImageView(context).apply {
                layoutParams = childParams
            }
            // A new row always shows the first page as selected.
            if (i == 0) {
                imageView.setImageResource(selectedRes)
            } else {
                imageView.setImageResource(normalRes)
            }
            lineLayout.addView(imageView)
        }
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        addView(lineLayout, lp)
    }

    override fun setSelected(index: Int) {
        // The row is taken as child 0, the only child that setCount adds.
        val parent = getChildAt(0) as ViewGroup
        for (i in 0 until parent.childCount) {
            val imageView = parent.getChildAt(i) as ImageView
            if (i == index) {
                imageView.setImageResource(selectedRes)
            } else {
                imageView.setImageResource(normalRes)
            }
            imageView.requestLayout()
        }
    }

    override fun get(): FrameLayout = this

}
