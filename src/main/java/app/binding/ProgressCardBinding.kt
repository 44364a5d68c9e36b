package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of item_scan, one category row of the scan: check box, type icon, name, count and size, scan progress. */
class ProgressCardBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val leftIcon: ImageView,
    @JvmField val rightIcon: ImageView,
    @JvmField val subtitleText: TextView,
    @JvmField val titleText: TextView,
    @JvmField val scanPbMessage: ProgressBar,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ProgressCardBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProgressCardBinding {
            val root = inflater.inflate(R.layout.item_scan, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ProgressCardBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return ProgressCardBinding(
                rootView as LinearLayout,
                find(R.id.scan_item_check),
                find(R.id.scan_item_icon),
                find(R.id.scan_item_name),
                find(R.id.scan_item_info),
                find(R.id.scan_item_progress),
            )
        }
    }
}
