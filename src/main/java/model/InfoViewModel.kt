package model

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.connect.AuthorityState
import app.connect.DeviceWaitState
import com.dalnetro.chatsgo.bean.QRData
import com.dalnetro.chatsgo.bean.RegisterInfo

/**
 * App-wide state shared by the screens and the services.
 */
class InfoViewModel() : ViewModel() {
    /**
     * Null when the no-argument constructor is used.
     */
    var handler: Handler? = null

    constructor(handler: Handler) : this() {
        this.handler = handler
    }

    val registerInfo = MutableLiveData<RegisterInfo>()
    val loadContent = MutableLiveData<Boolean>()
    val needUpdate = MutableLiveData<Boolean>()

    // Messages and call logs to an iPhone (ScanService, ScanActivity, LinkActivity, TransferActivity)
    /** Messages exported so far: count and estimated bytes. */
    val messageProgress = MutableLiveData<CallLogProgress>()
    /** Call logs exported so far: count and estimated bytes. */
    val callLogProgress = MutableLiveData<CallLogProgress>()
    /** true while the message export runs. */
    val scanComplete = MutableLiveData<Boolean>()
    // the export thread's names for the message progress and its running flag
    @JvmField val progress = messageProgress
    /**
     * Returns scanComplete each time it is read.
     */
    val running get() = scanComplete
    /** true while the call-log export runs. */
    val serviceReady = MutableLiveData<Boolean>()
    /** true once a scan has been started by the service. */
    val serviceState = MutableLiveData<Boolean>()
    /** true while a scan runs: selection is cleared and transfer disabled. */
    val deviceInfo = MutableLiveData<Boolean>()
    /** false once both exports have finished. */
    val finishScan = MutableLiveData<Boolean>()
    /** Total of the selected items, posted before the link screen opens. */
    val sumScanItem = MutableLiveData<CallLogProgress>()
    /** Selected kinds: bit 0 call logs, bit 1 messages. */
    val selectionFlags = MutableLiveData<Int>()
    /** State of the wait for the iPhone on the link screen. */
    val deviceWaitState = MutableLiveData<DeviceWaitState>()
    /** Result of the iPhone's trust check on the link screen. */
    val authState = MutableLiveData<AuthorityState>()
    /** Whether this copy is an enterprise build; WaTransferActivity keeps it as isEnterpriseApp. */
    val liveData = MutableLiveData<Boolean>()
    /** The sender's connection code scanned on the receive screen; null until one is taken. */
    val qrData = MutableLiveData<QRData?>()
}
