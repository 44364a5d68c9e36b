package app.binding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Base of the bindings whose layouts declare no variables, so there is nothing to write to the views. */
abstract class LayoutOnlyBinding(bindingComponent: DataBindingComponent?, root: View, localFieldCount: Int = 0) :
    ViewDataBinding(bindingComponent, root, localFieldCount) {

    /**
     * With no variables, a requested rebind reaches executeBindings, which writes nothing.
     */
    override fun invalidateAll() = requestRebind()

    /**
     * Always false, so there is never pending work to flush.
     */
    override fun hasPendingBindings(): Boolean = false

    override fun setVariable(variableId: Int, variable: Any?): Boolean = false

    /**
     * No observed field exists, so no change ever triggers a rebind.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    public override fun executeBindings() {
    }
}
