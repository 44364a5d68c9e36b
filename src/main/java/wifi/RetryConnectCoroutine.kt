/*
 * Tries three times, one second apart, to join the group owned by a device found in discovery, and
 * keeps the target's QR data for the socket connection that follows.
 */
package wifi

import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.util.Log
import com.dalnetro.chatsgo.bean.QRData
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import app.common.GeneralUtils
import kotlinx.coroutines.delay
import app.transfer2.WifiP2pUtils2

class RetryConnectCoroutine(
    private val qrCode: QRData,
    private val context: ReceiveHotspotService
) {
    suspend fun run() {
        // 重试机制
        repeat(3) { count ->
            context.let { myApp ->
                WifiP2pUtils2.manager.also { manager ->
                    val connectionInfoListener =
                        ConnectionInfoCallback(context, qrCode, 1)
                    Log.d(
                        "WifiUtils", "connectTagDevice ==>  ${qrCode.ip}: ${qrCode.port} "
                    )

                    // Takes the first pending device that reports itself as group owner; when
                    // there is none, this attempt only logs.
                    val targetDevice =
                        WifiP2pUtils2.pending.find { it.isGroupOwner }
                    if (targetDevice != null) {
                        // The listener is installed before connect so that the connection info
                        // that follows reaches a type 1 ConnectionInfoCallback.
                        WifiP2pUtils2.listener = connectionInfoListener
                        val config = WifiP2pConfig().apply {
                            deviceAddress = targetDevice.deviceAddress
                            wps.setup = WpsInfo.PBC
                            // An intent of 0, the lowest on Android's 0 to 15 scale, asks for this
                            // device to be the client.
                            groupOwnerIntent = 0
                        }
                        if (WifiP2pUtils2.hasWifiP2pPermission(myApp)) {
                            manager?.connect(
                                WifiP2pUtils2.channel,
                                config,
                                ActionCallback(1, qrCode)
                            )
                        }
                    } else {
                        Log.e("WifiUtils", "没有找到目标WIFI！")
                    }

                }
            }

            // All three attempts run whatever the previous one did, and the logged count runs from
            // 1 to 3.
            val count = count + 1
            GeneralUtils.logDebug(count, "connectTagDevice ==> retry ", context.logTag)
            delay(1000)
        }
    }
}
