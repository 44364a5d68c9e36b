/*
 * Adapts a one-argument function into a LiveData observer that passes each changed value straight
 * to that function.
 */
package app.connect

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver( private val function: Function1<Any?, Unit> ): Observer<Any?>, FunctionAdapter {

    /** The kind names the call site only; the observer is the same. */
    constructor(kind: Int, function: Function1<Any?, Unit>) : this(function)

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality goes by the wrapped function, so a new wrapper around the same function matches an
     * existing observer; hashCode uses the function's hash to agree with this.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is FunctionAdapter && other is Observer<*>) {
            function == other.getFunctionDelegate()
        } else false
    }

    override fun hashCode(): Int = function.hashCode()

}
