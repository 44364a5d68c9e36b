/*
 * Receives the results of two Wi-Fi Direct requests and routes them by type. Type 0 is hotspot
 * creation, and its target is a HotspotService. Any other type is a connection to a device, and
 * its target is that device's QRData. On hotspot success the socket server is started on the
 * shared single-thread executor, unless one is already open. On hotspot failure the reason code
 * goes to analytics and a message goes to the service's status listener. Connection results are
 * only logged.
 */
package wifi

import android.net.wifi.p2p.WifiP2pManager
import android.os.Bundle
import android.util.Log
import com.dalnetro.chatsgo.bean.QRData
import com.dalnetro.chatsgo.service.HotspotService
import app.common.GeneralUtils
import logging.Logger2
import app.transfer2.AnalyticsLogger
import app.transfer2.SocketUtils
import app.transfer2.WifiP2pUtils

/**
 * Implements WifiP2pManager.ActionListener to handle callbacks for hotspot creation and device connection.
 */
class ActionCallback(
    private val type: Int,
    private val target: Any // HotspotService for type 0, otherwise the QRData of the target device
) : WifiP2pManager.ActionListener {
    override fun onSuccess() {
        when (type) {
            0 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "Event_EnableHotspot",
                    "PhoneToPhone",
                    "PhoneToPhone",
                    "AndroidToiPhone",
                    "BasicData"
                )
                WifiP2pUtils.run {
                    val serverSocket = serverSocket
                    // A null or a closed socket both mean no server is listening, so only then is
                    // a new start queued; a repeated success does not open a second server.
                    if (serverSocket == null || serverSocket.isClosed) {
                        singleThreadExecutor.execute(SocketUtils.startSocketRunnable)
                    } else {
                        logMessage("服务器已经在运行。")
                    }
                }
            }

            else -> {
                target as QRData
                Log.d(
                    "WifiUtils",
                    "connectTagDevice ==> onSuccess  ${target.ip} "
                )
            }
        }
    }

    override fun onFailure(reason: Int) {
        var errorMessage = ""
        when (type) {
            0 -> {
                errorMessage = when (reason) {
                    WifiP2pManager.ERROR -> "Wi-Fi Direct 发生未知错误" // 错误码 0: ERROR
                    WifiP2pManager.P2P_UNSUPPORTED -> "设备不支持 Wi-Fi Direct" // 错误码 1: P2P_UNSUPPORTED
                    WifiP2pManager.BUSY -> "Wi-Fi Direct 正忙" // 错误码 2: BUSY
                    WifiP2pManager.NO_SERVICE_REQUESTS -> "没有可用的服务请求" // 错误码 3
                    else -> "发生了其他错误" // 其他未知错误
                }

                val bundle = Bundle()
                // The raw numeric reason is sent as the label rather than the message, so BUSY is
                // logged as "2".
                bundle.putString("label", reason.toString())
                AnalyticsLogger.analyticsInstance.value.logEvent("Tips_EnableHotspotFail", bundle)

                // 使用 Logger2 打印错误信息
                Logger2.log("startHotspotProcedure", "errorMessage ：$errorMessage")
                (target as HotspotService).statusListener?.onHotspotFailed(errorMessage)

            }

            else -> {
                GeneralUtils.logDebug(reason, "connectTagDevice ==> onFailure  reason ", "WifiUtils")
            }
        }
    }

}
