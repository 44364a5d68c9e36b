package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.GrayConstraintLayout
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

class ListScreenBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    rootLayout: GrayConstraintLayout,
    recyclerList: RecyclerView,
    actionButton: Button,
    imageOne: ImageView,
    scanIvSelectAll: ImageView,
    nameText: MarqueeNoFocusTextView,
    countText: TextView,
    descText: MarqueeNoFocusTextView,
    iconView: ImageView,
) : ListScreenBinding(bindingComponent, root, rootLayout, recyclerList, actionButton, imageOne, scanIvSelectAll,
    nameText, countText, descText, iconView) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            // Renumbering any entry changes which view that slot of the bindings array holds.
            put(R.id.scan_back_icon, 2)
            put(R.id.scan_list_layout, 4)
            put(R.id.scan_select_all_icon, 6)
            put(R.id.scan_select_all_text, 7)
            put(R.id.scan_refresh_icon, 8)
            put(R.id.scan_recycler, 9)
            put(R.id.scan_total_text, 11)
            put(R.id.scan_time_text, 12)
            put(R.id.scan_transfer_button, 13)
        }
    }
}
