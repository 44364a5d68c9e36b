package state

import android.util.SparseArray
import androidx.lifecycle.ViewModel

class StateHolder() {
    var index: Int = 0
    var stateViewModel: Any? = null
    var viewStates: Any?= null

    /**
     * Builds a holder with a fresh empty SparseArray for view states; the no-arg constructor
     * leaves viewStates null.
     */
    constructor(index: Int, stateViewModel: ViewModel) : this() {
        this.index = index
        this.stateViewModel = stateViewModel
        this.viewStates = SparseArray<Any?>()
    }
}
