package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.dalnetro.chatsgo.R

class ProgressCardBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    leftIcon: ImageView,
    rightIcon: ImageView,
    scanPbMessage: ProgressBar,
    titleText: TextView,
    subtitleText: TextView,
) : ProgressCardBinding(bindingComponent, root, leftIcon, rightIcon, scanPbMessage, titleText, subtitleText) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            put(R.id.scan_item_check, 2)
            put(R.id.scan_item_icon, 3)
            put(R.id.scan_item_name, 4)
            put(R.id.scan_item_info, 5)
            put(R.id.scan_item_progress, 6)
        }
    }
}
