package state

import android.util.SparseArray
import androidx.lifecycle.ViewModel

class StateHolder() {
    var index: Int = 0
    var stateViewModel: Any? = null
    lateinit var viewStates: SparseArray<Any?>

    /**
     * Builds a holder with a fresh empty SparseArray for view states; the no-arg constructor
     * leaves viewStates unset.
     */
    constructor(index: Int, stateViewModel: ViewModel) : this() {
        this.index = index
        this.stateViewModel = stateViewModel
        this.viewStates = SparseArray<Any?>()
    }

    /** Adds a layout variable (BR id -> value) that DataBindingActivity sets on the binding. */
    fun addBindingParam(variableId: Int, value: Any?): StateHolder {
        viewStates.put(variableId, value)
        return this
    }
}
