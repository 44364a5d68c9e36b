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

/** View binding of item_send, one category row of the transfer: type, sent count and size, send state. */
class ItemSummaryBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val typeIcon: ImageView,
    @JvmField val nameText: TextView,
    @JvmField val countText: TextView,
    @JvmField val sizeText: TextView,
    @JvmField val stateIcon: ImageView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemSummaryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSummaryBinding {
            val root = inflater.inflate(R.layout.item_send, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ItemSummaryBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return ItemSummaryBinding(
                rootView as LinearLayout,
                find(R.id.send_item_icon),
                find(R.id.send_item_name),
                find(R.id.send_item_count),
                find(R.id.send_item_size),
                find(R.id.send_item_state),
            )
        }
    }
}
