package binding

import android.util.SparseIntArray
import android.view.View
import androidx.databinding.DataBindingComponent

/**
 * Only localFieldCount is passed on; this binding holds no child view.
 */
class ActivityConnectTestBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    localFieldCount: Int,
) : ErrorEvent(bindingComponent, root, localFieldCount) {

    /**
     * Zero means no rebind is pending.
     */
    @JvmField
    var mDirtyFlags: Long = 0L

    companion object {
        // no view is handed to the constructor, so only the root (slot 0, by its tag) is mapped
        @JvmField
        val sViewsWithIds = SparseIntArray()
    }
}
