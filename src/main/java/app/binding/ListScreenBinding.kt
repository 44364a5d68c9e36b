package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.GrayConstraintLayout

/** View binding of activity_basic_data_scan: the scan rows, select all, totals and the Transfer button; imageOne is the rescan icon. */
class ListScreenBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val iconView: ImageView,
    @JvmField val imageOne: ImageView,
    @JvmField val rootLayout: GrayConstraintLayout,
    @JvmField val scanIvSelectAll: ImageView,
    @JvmField val countText: TextView,
    @JvmField val recyclerList: RecyclerView,
    @JvmField val nameText: TextView,
    @JvmField val descText: TextView,
    @JvmField val actionButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ListScreenBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListScreenBinding {
            val root = inflater.inflate(R.layout.activity_basic_data_scan, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ListScreenBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return ListScreenBinding(
                rootView as LinearLayout,
                find(R.id.scan_back_icon),
                find(R.id.scan_refresh_icon),
                find(R.id.scan_list_layout),
                find(R.id.scan_select_all_icon),
                find(R.id.scan_select_all_text),
                find(R.id.scan_recycler),
                find(R.id.scan_total_text),
                find(R.id.scan_time_text),
                find(R.id.scan_transfer_button),
            )
        }
    }
}
