/*
 * An observer whose kind decides how the value is read. Kind 0 reads it as a connection flag for
 * ConnectGuideActivity, kind 1 as a scanned barcode Result for ReceiveConnectGuideActivity, and
 * any other kind ignores it. The casts throw ClassCastException if kind, target and value types do
 * not match.
 */
package app.connect

import android.content.Intent
import android.util.Log
import app.transfer2.AnalyticsLogger
import com.google.zxing.Result
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity

class ConnectGuideObserver(
    private val kind: Int,
    private val target: Any
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?): Unit {
        return when (kind) {
            0 -> {
                (value as Boolean).also { connected ->
                    (target as ConnectGuideActivity).let{a->
                    Log.i(a.tag, "fileScanViewModel.connectSocket.observe ===> $connected")
                    // A false value is only logged. A true value records the event, opens the
                    // transfer screen and finishes this guide screen.
                    if (connected) {
                        AnalyticsLogger.logEventWithDefaults(
                            "Event_Connected",
                            "PhoneToPhone",
                            "PhoneToPhone",
                            "AndroidToiPhone",
                            "BasicData"
                        )
                        a.startActivity(Intent(a, BasicTransferActivity::class.java))
                        // Clearing statusListener stops the hotspot service from calling back into
                        // the activity that is about to finish.
                        a.hotspotService?.apply{
                            if (statusListener != null) {
                                Log.e(logTag, "removeWifiP2pConnectionListener ===> ")
                                statusListener = null
                            }
                        }
                        a.finish()
                    } }

                }
                Unit
            }
            1 -> {
                val result = value as Result
                val activity = target as ReceiveConnectGuideActivity
                // runOnUiThread runs the handler at once when already on the main thread and
                // otherwise posts it there.
                activity.runOnUiThread {
                    activity.dataScanViewModel.dealBarcodeData(result, activity.sharedViewModel, true)
                }
            }
            else -> Unit
        }
    }
}
