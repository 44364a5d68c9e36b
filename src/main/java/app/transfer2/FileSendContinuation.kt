package app.transfer2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import model.ScanCategory

// Compiled continuation for send logic
class FileSendContinuation(
    val owner: WifiP2pUtils,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var target: WifiP2pUtils? = null
    var session: ScanCategory? = null
    var pending: List<FileEntity>? = null
    var iterator: Iterator<*>? = null
    var result: Any?= null
    var stateBits: Int = 0

    override fun invokeSuspend(value: Any?): Any? {
        result = value
        // Setting the sign bit marks this continuation as resumed, so sendEntities reuses these
        // saved fields instead of starting a new call.
        stateBits = stateBits or Integer.MIN_VALUE
        // The null arguments are not read on resumption; saved state comes from this object.
        return owner.sendEntities(null, null, this)
    }
}
