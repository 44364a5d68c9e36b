/*
 * Turns the group details reported to the group owner into a hotspot description and keeps its
 * client list current. It fills a WifiConfigBean with the group name, passphrase and owner
 * address. It then stores the fully selected categories from the service's manager as the
 * selection. All of this is encoded into a QR code bitmap and handed to the status listener. Last,
 * it compares the previous client count with the group's clients, posts a disconnect signal when
 * clients were lost and replaces the stored list.
 */
package wifi

import android.graphics.Bitmap
import android.graphics.Color
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.dalnetro.chatsgo.service.HotspotService
import logging.Logger2
import model.ScanCategory
import model.SelectState
import app.transfer2.WifiP2pUtils

/**
 * Implements WifiP2pManager.GroupInfoListener to handle the retrieved group information.
 */
class GroupInfoCallback(
    private val info: WifiP2pInfo,
    private val service: HotspotService
) : WifiP2pManager.GroupInfoListener {
    override fun onGroupInfoAvailable(group: WifiP2pGroup) {
        // Construct data for QR code
        val networkName = group.networkName
        val passphrase = group.passphrase
        val ipAddress = info.groupOwnerAddress.hostAddress

        val config = WifiConfigBean().apply {
            ssid = networkName
            password = passphrase
            // When the owner address has no host string, ip keeps its default value.
            ip = ipAddress ?: ip
        }

        with(service) {
            val mScanData = mutableListOf<ScanCategory>()
            mScanData.clear()
            // Only categories in the SELECT_ALL state are kept, and each is marked as wholly
            // selected, so its selected size and count equal its totals; categories in any other
            // state are left out of the selection.
            manager.categories.value?.let { data ->
                data.forEach { category ->
                    if (category.selectState == SelectState.SELECT_ALL) {
                        category.selectedSize = category.totalSize
                        category.selectedCount = category.fileCount
                        mScanData += category
                    }
                }
            }
            manager.selectedResults.value = mScanData

            manager.selectedResults.value?.forEach { data ->
                Log.e(logTag, "sendScanResults data ==> ${data.files.size}")
            }

            val qrData = manager.selectedResults.value ?: emptyList()
            // 创建包含结构化数据的二维码内容
            val wifiQRCode = WifiP2pUtils.generateWifiConnectionQRCode(
                networkName = networkName,                 // Wi-Fi 名称
                password = passphrase,             // Wi-Fi 密码
                ipAddress = ipAddress,        // Wi-Fi 设备的 IP 地址
                port = WifiP2pUtils.defaultPort.toString(), // Wi-Fi 设备的端口号
                qrData = qrData                  // 选项传输的数据
            )

            // Any encoding failure leaves the bitmap null, so the listener is still told the
            // hotspot is ready, only without a QR code.
            val bitmap = try {
                val qrCodeWriter = QRCodeWriter()
                val bitMatrix = qrCodeWriter.encode(wifiQRCode, BarcodeFormat.QR_CODE, 512, 512)
                val width = bitMatrix.width
                val height = bitMatrix.height
                val pixels = IntArray(width * height)

                for (y in 0 until height) {
                    // Pixels are stored row by row, so with width 512 the module at x = 3, y = 2
                    // lands at index 2 * 512 + 3 = 1027.
                    val offset = y * width
                    for (x in 0 until width) {
                        pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                    }
                }

                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    setPixels(pixels, 0, width, 0, 0, width, height)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            config.qrCode = bitmap
            Log.e(logTag, "wifiP2pConnection is Null : ${statusListener == null} ")
            statusListener?.onHotspotReady(config)

            val preClient = clients
            // GO 接收 clients
            group.clientList.also { connectedClients ->  // 更新 clients 的状态
                Log.d(logTag, "Connected clients: ${connectedClients.size} preClients : ${preClient.size}")

                // Only a drop in count signals a disconnect: going from 2 clients to 1 posts -1,
                // while swapping one client for another at the same count posts nothing.
                if (preClient.size > connectedClients.size) {
                    Log.d(logTag, "GO 存在客户端断开了链接 ")
                    Logger2.log(logTag, "热点网络断开！")
                    // 提示用户
                    service.manager.connectSocketError.postValue(-1)
                }



                preClient.forEach {
                    Log.d(logTag, "GO  旧客户端： $it")
                }

                clients.clear()
                connectedClients.forEach {
                    Log.d(logTag, "GO  新客户端： $it")
                    clients.add(it)
                }
            }
        }
    }
}
