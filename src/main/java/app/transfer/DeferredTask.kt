/*
 * Runnable that opens a USB device through UsbIosConnector.openDevice for one of two activities,
 * selected by kind. It passes a WaTransferCallback that wraps the given BroadcastReceiver, with
 * the kind as its mode. first holds the activity, second the UsbDevice and third the receiver; any
 * kind other than 0 or 1 does nothing.
 */
package app.transfer

import android.content.BroadcastReceiver
import android.hardware.usb.UsbDevice
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import app.transfer2.UsbIosConnector
import logging.Logger2

class DeferredTask(
    val first: Any,
    val second: Any,
    val kind: Int,
    val third: Any
) : Runnable {

    override fun run() {
        val k = second
        val l = first
        val m = third
        when (kind) {
            0 -> {
                val activity = l as WaTransferActivity
                val device = k as UsbDevice
                val receiver = m as BroadcastReceiver
                // Only kind 0 catches exceptions from openDevice and logs them; kind 1 lets them
                // reach the thread running this task.
                try {
                    UsbIosConnector.openDevice(
                        activity.mUsbManager,
                        device,
                        WaTransferCallback(receiver, activity, 0)
                    )
                } catch (e: Exception) {
                    Logger2.logError("", e)
                }
            }

            1 -> {
                UsbIosConnector.openDevice(
                    (l as LinkActivity).mUsbManager, k as UsbDevice,
                    WaTransferCallback(
                        m as BroadcastReceiver,
                        l, 1
                    )
                )
            }
        }
    }
}
