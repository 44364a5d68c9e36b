package binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import app.binding.ListItemMarqueeBinding
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

/**
 * Passes the six views on to ListItemMarqueeBinding in its parameter order.
 */
class ActivityConnectGuideBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    qrImage: ImageView,
    rightIcon: ImageView,
    subtitleText: TextView,
    titleText: TextView,
    ssidText: MarqueeNoFocusTextView,
    passwordText: MarqueeNoFocusTextView,
) : ListItemMarqueeBinding(bindingComponent, root, qrImage, rightIcon, subtitleText, titleText, ssidText, passwordText) {

    /**
     * One bit per pending rebind; zero means nothing is pending.
     */
    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            // Each index is the view's slot in the array mapBindings returns. Changing one changes
            // which view lands in which slot.
            put(R.id.guide_back_icon, 2)
            put(R.id.guide_title_text, 6)
            put(R.id.guide_subtitle_text, 7)
            put(R.id.guide_qr_image, 12)
            put(R.id.guide_ssid_text, 14)
            put(R.id.guide_password_text, 16)
        }
    }
}
