package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of activity_basic_transfer: total size, remaining time, the category rows and the Stop button. */
class RecyclerPanelBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val textOne: TextView,
    @JvmField val textTwo: TextView,
    @JvmField val recyclerList: RecyclerView,
    @JvmField val actionButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RecyclerPanelBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RecyclerPanelBinding {
            val root = inflater.inflate(R.layout.activity_basic_transfer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): RecyclerPanelBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return RecyclerPanelBinding(
                rootView as LinearLayout,
                find(R.id.transfer_total_text),
                find(R.id.transfer_time_text),
                find(R.id.transfer_recycler),
                find(R.id.transfer_stop_button),
            )
        }
    }
}
