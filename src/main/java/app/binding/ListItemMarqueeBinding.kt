package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

/** Binding of activity_connect_guide: the hotspot QR code with its ssid and password; rightIcon is the back icon. */
abstract class ListItemMarqueeBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val qrImage: ImageView,
    @JvmField val rightIcon: ImageView,
    @JvmField val subtitleText: TextView,
    @JvmField val titleText: TextView,
    @JvmField val ssidText: MarqueeNoFocusTextView,
    @JvmField val passwordText: MarqueeNoFocusTextView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * Inflated without a parent, so the root's layout_* attributes wait until the view is
         * added to a container. The result is the abstract type; DataBindingUtil picks the
         * concrete class.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ListItemMarqueeBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_connect_guide, null, false)
    }
}

/** The name TypedWrapper reads the connect guide's binding by. */
typealias ConnectGuideBinding = ListItemMarqueeBinding
