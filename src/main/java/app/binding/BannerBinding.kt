package app.binding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

/** View binding of layout/banner, built by app.widget.DebounceClickTarget. */
class BannerBinding(
    private val rootView: ConstraintLayout,
    val descText: MarqueeNoFocusTextView,
    val titleText: MarqueeNoFocusTextView,
    val icon2: ImageView,
    val icon1: ImageView,
    val icon3: ImageView,
    val successIcon: ImageView,
    val successLayout: ConstraintLayout,
    val iconsLayout: ConstraintLayout
) : ViewBinding {
    /**
     * The root stays private, so callers reach the layout only through getRoot.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
