/*
 * Holds the Wi-Fi P2P manager, channel, receiver, intent filter, callback and a device list as
 * static mutable fields that other code sets and reads. It also checks the location and
 * nearby-Wi-Fi permissions.
 */
package app.transfer2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.util.Log
import app.scan.PermissionUtils
import wifi.ConnectionInfoCallback

object WifiP2pUtils2 {
    @JvmField
    var listener: ConnectionInfoCallback? = null

    @JvmField
    var manager: WifiP2pManager? = null

    @JvmField
    var channel: WifiP2pManager.Channel? = null

    @JvmField
    var receiver: BroadcastReceiver? = null

    @JvmField
    var intentFilter: IntentFilter? = null

    @JvmField
    val pending = ArrayList<WifiP2pDevice>()

    // the retry's name for it
    fun hasWifiP2pPermission(context: Context) = checkWifiP2pPermission(context)

    /**
     * Returns false, with the same log line, when fine location is missing, or on API 33 and later
     * when NEARBY_WIFI_DEVICES is missing. Otherwise it returns true.
     */
    fun checkWifiP2pPermission(context: Context): Boolean {
        if (!PermissionUtils.hasPermissions(context, arrayOf("android.permission.ACCESS_FINE_LOCATION"))) {
            Log.e("WifiUtils", "checkWifiP2pPermission failed !")
            return false
        }
        // Android 13 起还需要附近 WLAN 设备权限
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionUtils.hasPermissions(context, arrayOf("android.permission.NEARBY_WIFI_DEVICES"))) {
                Log.e("WifiUtils", "checkWifiP2pPermission failed !")
                return false
            }
        }
        return true
    }
}
