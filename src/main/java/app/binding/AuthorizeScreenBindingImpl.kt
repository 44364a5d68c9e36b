package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.item.AuthorizeItemView

/**
 * Holds only dirty flags and the id-to-index table; the views come from the constructor.
 */
class AuthorizeScreenBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    confirmButton: Button,
    authorizeOne: AuthorizeItemView,
    authorizeTwo: AuthorizeItemView,
    authorizeThree: AuthorizeItemView,
    avatarImage: ImageView,
) : AuthorizeScreenBinding(bindingComponent, root, confirmButton, authorizeOne, authorizeTwo, authorizeThree, avatarImage) {

    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray().apply {
            // No id maps to indexes 0, 1, 3 to 5 or 9; the numbers are array slots, not a count of
            // ids.
            put(R.id.authorize_back_icon, 2)
            put(R.id.authorize_wifi, 6)
            put(R.id.authorize_location, 7)
            put(R.id.authorize_nearby, 8)
            put(R.id.authorize_next_button, 10)
        }
    }
}
