package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.dalnetro.chatsgo.R

class ItemSummaryBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    typeIcon: ImageView,
    nameText: TextView,
    sizeText: TextView,
    countText: TextView,
    stateIcon: ImageView,
) : ItemSummaryBinding(bindingComponent, root, typeIcon, nameText, sizeText, countText, stateIcon) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            put(R.id.send_item_icon, 2)
            put(R.id.send_item_name, 3)
            put(R.id.send_item_count, 4)
            put(R.id.send_item_size, 5)
            put(R.id.send_item_state, 7)
        }
    }
}
