/*
 * Wraps the banner layout in a ConstraintLayout that switches between two states: one success
 * icon, or a group of three icons, each with a title and description. The constructor inflates the
 * layout, looks up every required child by numeric ID and packs them into a BannerBinding. A
 * missing child aborts construction with a NullPointerException naming the resource. showSuccess
 * and showIconsStatus each make their own group visible and the other GONE, so whichever was
 * called last decides which state shows.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings

import app.binding.BannerBinding

import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

class DebounceClickTarget(context: FragmentActivity, style: Int) :
    ConstraintLayout(context, null, 0) {
    /**
     * Set once in init and holds the inflated root and its children, so the show methods never
     * search the view tree again.
     */
    val binding: BannerBinding
    // 防抖相关变量
    var lastClickTime = 0L
    val DEBOUNCE_INTERVAL = 500L // 防抖间隔

    init {
        // Passing this as parent with attachToRoot false resolves the root's layout attributes
        // against this ConstraintLayout, and addView then attaches it explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.banner, this, false)
        addView(view)
        // Thrown when the layout lacks one of the required views
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Each lookup searches the inflated view's descendants, and the elvis throw makes a layout
        // that lacks the view fail here, at construction.
        val descText = ViewBindings.findChildViewById<MarqueeNoFocusTextView>(view, 2131231005)
            ?: throw missingView(2131231005)
        val titleText = ViewBindings.findChildViewById<MarqueeNoFocusTextView>(view, 2131231006)
            ?: throw missingView(2131231006)
        val icon2 = ViewBindings.findChildViewById<ImageView>(view, 2131231007)
            ?: throw missingView(2131231007)
        val icon1 = ViewBindings.findChildViewById<ImageView>(view, 2131231008)
            ?: throw missingView(2131231008)
        val icon3 = ViewBindings.findChildViewById<ImageView>(view, 2131231009)
            ?: throw missingView(2131231009)
        val successIcon = ViewBindings.findChildViewById<ImageView>(view, 2131231118)
            ?: throw missingView(2131231118)
        val successLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231148)
            ?: throw missingView(2131231148)
        val iconsLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231149)
            ?: throw missingView(2131231149)
        // Checked for presence only; the result is not kept in the binding.
        ViewBindings.findChildViewById<View>(view, 2131231616)
            ?: throw missingView(2131231616)
        // The cast requires the banner root to be a ConstraintLayout; any other root ends
        // construction in a ClassCastException.
        binding = BannerBinding(
            view as ConstraintLayout, descText, titleText, icon2, icon1, icon3,
            successIcon, successLayout, iconsLayout
        )
    }

    // 成功状态显示
    fun showSuccess(icon: Int, title: String, desc: String) {
        binding.apply {
            // 显示成功布局，隐藏3图布局
            successLayout.setVisibility(View.VISIBLE)
            // GONE rather than INVISIBLE, so the icons group takes no space while the success
            // state is shown.
            iconsLayout.setVisibility(View.GONE)
            successIcon.setImageResource(icon)
            titleText.text = title
            descText.text = desc
            // 仅当描述非空时显示
            if (desc.isNotEmpty()) {
                descText.setVisibility(View.VISIBLE)
            }
        }
    }

    // 3图标状态显示
    fun showIconsStatus(title: String, icon1: Int, icon2: Int, desc: String, icon3: Int) {

        binding.apply {
            // 显示3图布局，隐藏成功布局
            iconsLayout.setVisibility(View.VISIBLE)
            successLayout.setVisibility(View.GONE)
            // The this. prefix picks the binding's ImageViews, because inside apply the Int
            // parameters icon1 to icon3 shadow them.
            this.icon1.setImageResource(icon1)
            this.icon2.setImageResource(icon2)
            this.icon3.setImageResource(icon3)

            titleText.text = title
            descText.text = desc
            // 仅当描述非空时显示
            if (desc.isNotEmpty()) {
                descText.setVisibility(View.VISIBLE)
            }
        }
    }
}
