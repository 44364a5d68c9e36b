/*
 * Handles Wi-Fi P2P peer-list results for the test screen by copying them into peerList and
 * connecting to each listed device that is a group owner.
 */
package app.connect

import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import android.util.Log
import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity

class ConnectTestPeerListener(private val activity: ConnectTestActivity) : WifiP2pManager.PeerListListener {
    override fun onPeersAvailable(peers: WifiP2pDeviceList) {
        val newDevices = peers.getDeviceList()
        with(activity) {
            // List equality is order-sensitive, so repeated callbacks with the same devices in the
            // same order are skipped and do not trigger new connect attempts.
            if (newDevices.toList() != peerList) {
                peerList.clear()
                peerList.addAll(newDevices)

                // An empty result still clears peerList before returning.
                if (peerList.isEmpty()) {
                    Log.d(tag, "No devices found.")
                    return
                }
                newDevices.forEach {
                    Log.d(tag, "peerListListener ==>  isGroupOwner ${it.isGroupOwner} deviceAddress:  ${it.deviceAddress} deviceName:  ${it.deviceName}  $it")
                    if (it.isGroupOwner) {
                        connectDevice( device =  it)
                    }
                }
            }
        }
    }
}
