package binding

import android.util.SparseIntArray
import android.view.View
import androidx.databinding.DataBindingComponent

/** The layout has no variables, so there is nothing to write to the views. */
class ActivityConnectTestBindingImpl(
    bindingComponent: DataBindingComponent?,
    root: View,
    localFieldCount: Int,
) : ErrorEvent(bindingComponent, root, localFieldCount) {

    @JvmField
    var mDirtyFlags: Long = 0L

    override fun invalidateAll() = requestRebind()

    override fun hasPendingBindings(): Boolean = false

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    public override fun executeBindings() {
    }

    companion object {
        // no view is handed to the constructor, so only the root (slot 0, by its tag) is mapped
        @JvmField
        val sViewsWithIds = SparseIntArray()
    }
}
