package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.dalnetro.chatsgo.R

/**
 * Keeps only dirty flags and the id-to-index table for item_authorize; the views come from the
 * constructor.
 */
class CardInfoBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    title: TextView,
    leftIcon: ImageView,
    rightIcon: ImageView,
    footer: TextView,
    detailText: TextView,
    subtitle: TextView,
) : CardInfoBinding(bindingComponent, root, title, leftIcon, rightIcon, footer, detailText, subtitle) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            // No id here maps to index 0 or 1; each index is one slot in the bindings array.
            put(R.id.authorize_item_icon, 2)
            put(R.id.authorize_item_subtitle, 3)
            put(R.id.authorize_item_footer, 4)
            put(R.id.authorize_item_detail, 5)
            put(R.id.authorize_item_done, 6)
            put(R.id.authorize_item_title, 7)
        }
    }
}
