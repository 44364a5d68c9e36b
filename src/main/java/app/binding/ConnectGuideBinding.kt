package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of activity_connect_guide: the hotspot QR code with its ssid and password; rightIcon is the back icon. */
class ConnectGuideBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val rightIcon: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val qrImage: ImageView,
    @JvmField val ssidText: TextView,
    @JvmField val passwordText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ConnectGuideBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ConnectGuideBinding {
            val root = inflater.inflate(R.layout.activity_connect_guide, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ConnectGuideBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return ConnectGuideBinding(
                rootView as LinearLayout,
                find(R.id.guide_back_icon),
                find(R.id.guide_title_text),
                find(R.id.guide_subtitle_text),
                find(R.id.guide_qr_image),
                find(R.id.guide_ssid_text),
                find(R.id.guide_password_text),
            )
        }
    }
}
