package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import com.dalnetro.chatsgo.R

/**
 * Keeps only mDirtyFlags and the id table; the views are those passed to DetailPanelBinding.
 */
class DetailPanelBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    button: Button,
    iconView: ImageView,
    rightLayout: ConstraintLayout,
    leftLayout: ConstraintLayout,
    textFour: TextView,
    textTwo: TextView,
    textThree: TextView,
    textOne: TextView,
) : DetailPanelBinding(bindingComponent, root, button, iconView, rightLayout, leftLayout, textFour, textTwo,
    textThree, textOne) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            // Indexes 6, 7, 9, 11, 12 and 14 have no id here; the numbers are array slots, not a
            // count of ids.
            put(R.id.complete_icon, 2)
            put(R.id.complete_title_text, 3)
            put(R.id.complete_desc_text, 4)
            put(R.id.complete_left_layout, 5)
            put(R.id.complete_left_text, 8)
            put(R.id.complete_right_layout, 10)
            put(R.id.complete_sent_text, 13)
            put(R.id.complete_finish_button, 15)
        }
    }
}
