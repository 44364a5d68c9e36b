/*
 * Reacts to connection info for both ends of a Wi-Fi Direct group, chosen by type. Type 0 runs
 * inside a HotspotService. Once this device owns a formed group, it asks for the group details,
 * which GroupInfoCallback turns into the QR code and the client list. Any other type runs inside a
 * ReceiveHotspotService. Once this device has joined as a client, it stops peer discovery and
 * opens a socket to the sender.
 */
package wifi

import android.app.Service
import android.content.Context
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log
import com.dalnetro.chatsgo.bean.QRData
import com.dalnetro.chatsgo.service.HotspotService
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import app.transfer2.P2pActionListener
import app.transfer2.SocketUtils
import app.transfer2.WifiP2pUtils
import app.transfer2.WifiP2pUtils2

/**
 * 处理 WifiP2pConnectionInfo，通过 Socket 建立 GO（群主）与 S（发送端）或 GC（群客户端）与 R（接收端）之间的连接。
 */
class ConnectionInfoCallback(
   private val context: Service,
    private val data:Any,
    private val type: Int
) : WifiP2pManager.ConnectionInfoListener {

    override fun onConnectionInfoAvailable(info: WifiP2pInfo) {
        when(type){
            0 -> with(context as HotspotService){
                // GO 端处理连接信息
                if (info.groupFormed && info.isGroupOwner) {
                    Log.d(logTag, "GO 已创建: ${info.groupOwnerAddress.hostAddress}")
                    Log.d(logTag, "GO 已创建: ${info.groupFormed}")

                    // 获取群组详细信息（仅在有权限时请求）
                    if (WifiP2pUtils.hasLocationPermissions(data as Context)) {
                        WifiP2pUtils.manager.requestGroupInfo(
                            WifiP2pUtils.channel,
                            GroupInfoCallback(info, this)
                        )
                    }
                }
            }

            else -> with(context as ReceiveHotspotService){
                if (info.groupFormed && !info.isGroupOwner) {
                    Log.d(logTag, "GO 已找到: ${info.groupOwnerAddress.hostAddress}")
                    // GC 端连接到 GO
                    // 连接成功后，可以在这里初始化 Socket 连接、启动数据传输等
                    data as QRData
                    val raw =
                        "connectionListener ==> 准备连接到 ${info.groupOwnerAddress.hostAddress} : ${WifiP2pUtils.defaultPort} "
                    Log.d(logTag, raw)
                    WifiP2pUtils2.manager?.stopPeerDiscovery(
                        WifiP2pUtils2.channel,
                        P2pActionListener(6)
                    )
                    // Connects to the ip and port read from the QR data, not to the group owner
                    // address and default port shown in the log line above.
                    SocketUtils.connectToServer(data.ip, data.port, this)
                }
            }
        }

    }

}
