/*
 * Adapts a function value to a LiveData `Observer`, so a plain function can be registered as one.
 * Equality and hashing both come from the wrapped function, so two separate wrappers around the
 * same function compare equal.
 */
package app.transfer

import androidx.lifecycle.Observer
import app.connect.ConnectGuideObserver
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver : Observer<Any?>, FunctionAdapter {
    val kind: Int
    val function: (Any?) -> Unit
    /**
     * Kind 1 wraps a `ConnectGuideObserver`, which is cast to the function type; kind 0 stores a
     * `WaTransferCallback2` directly.
     */
    constructor(function: ConnectGuideObserver) {
        kind = 1
        @Suppress("UNCHECKED_CAST")
        this.function = function as (Any?) -> Unit
    }
    constructor(function: WaTransferCallback2) {
        kind = 0
        this.function = function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Compares against the other observer's delegate rather than the wrapper itself, so a new
     * wrapper around the same callback can match a registered one. It stays consistent with
     * `hashCode`, which hashes the same function.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function as Function<Unit>
    }
}
