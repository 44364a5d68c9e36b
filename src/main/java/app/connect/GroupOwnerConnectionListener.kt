package app.connect

import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log
import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity

/** Connects to the group owner once a group has formed and this device is a client. */
class GroupOwnerConnectionListener(private val activity: ConnectTestActivity) :
    WifiP2pManager.ConnectionInfoListener {
    override fun onConnectionInfoAvailable(info: WifiP2pInfo) {
        // Only a client connects out; the group owner, or an unformed group, does nothing.
        if (info.groupFormed && !info.isGroupOwner) {
            Log.d(activity.tag, "GO 已找到: " + info.groupOwnerAddress.hostAddress)
            val go = info.groupOwnerAddress.hostAddress
            Log.d(activity.tag, "connectionListener ==> 准备连接到 $go : 26789 ")
            // Port 26789 is fixed and must match the server side; go!! throws if the owner address
            // has no host string.
            activity.connectToServer(26789, go!!)
            activity.stopDiscovery()
        }
    }
}
