package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.chatsgo.R

class RecyclerPanelBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    actionButton: Button,
    recyclerList: RecyclerView,
    textOne: TextView,
    textTwo: TextView,
) : RecyclerPanelBinding(bindingComponent, root, actionButton, recyclerList, textOne, textTwo) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            put(R.id.transfer_total_text, 4)
            put(R.id.transfer_time_text, 5)
            put(R.id.transfer_recycler, 7)
            put(R.id.transfer_stop_button, 8)
        }
    }
}
