package com.dalnetro.chatsgo.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.transfer2.WifiP2pUtils
import model.ScanViewModel
import wifi.ActionCallback
import wifi.ConnectionInfoCallback
import wifi.WifiCallback

/**
 * The sender's Wi-Fi P2P hotspot: creates the P2P group (this phone is the group owner), whose
 * success starts the server socket, and follows the group's connection and peer broadcasts. The
 * hotspot's state goes to statusListener; the selected data and the connection state go to the
 * shared view model.
 */
class HotspotService : Service() {
    companion object {
        /** Read by the callbacks only so that this class is initialised first. */
        const val STATE_NONE = 0
    }


    inner class MyBinder : Binder() {
        val service: HotspotService
            get() = this@HotspotService
    }

    /**
     * Lifecycle of the P2P group as seen by the service; every callback only reports.
     */
    interface ConnectionCallback {
        fun onError(tag: String, message: String)
        fun onConnected(tag: String, groupInfo: WifiP2pGroup)
        fun onDisconnected(tag: String)
        fun onPeersDiscovered(tag: String, ssid: String, passphrase: String)
    }

    val logTag = "HotspotService"

    private val binder = MyBinder()

    var statusListener: WifiCallback? = null

    private var connectionCallback: ConnectionCallback? = null

    // the shared view model: scan results, selected data and connection state
    val manager: ScanViewModel
        get() = WifiP2pUtils.uiState

    // devices seen by peer discovery, and the clients of the group
    val peers = mutableListOf<WifiP2pDevice>()
    val clients = mutableListOf<WifiP2pDevice>()

    private var receiverRegistered = false

    private val intentFilter = IntentFilter().apply {
        addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
        addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
    }

    val wifiDirectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
                    Log.d(logTag, "P2P connection changed: ${networkInfo?.isConnected}")
                    if (networkInfo?.isConnected == true) {
                        WifiP2pUtils.manager.requestConnectionInfo(
                            WifiP2pUtils.channel,
                            ConnectionInfoCallback(this@HotspotService, this@HotspotService, 0)
                        )
                    } else {
                        connectionCallback?.onDisconnected(logTag)
                    }
                }
                WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                    if (WifiP2pUtils.hasLocationPermissions(this@HotspotService)) {
                        WifiP2pUtils.manager.requestPeers(WifiP2pUtils.channel) { list ->
                            peers.clear()
                            peers.addAll(list.deviceList)
                            Log.d(logTag, "peers: ${peers.size}")
                        }
                    }
                }
                WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                    val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                    Log.d(logTag, "P2P state: $state")
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        WifiP2pUtils.initializeP2p(this, mainLooper)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    fun setConnectionCallback(callback: ConnectionCallback?) {
        connectionCallback = callback
    }

    /**
     * Registers the P2P broadcasts and creates the group; ActionCallback(0) starts the server
     * socket on success and reports a failure to statusListener.
     */
    fun startHotspot() {
        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(wifiDirectReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(wifiDirectReceiver, intentFilter)
            }
            receiverRegistered = true
        }
        if (!WifiP2pUtils.hasLocationPermissions(this)) {
            val message = "缺少位置或附近设备权限"
            connectionCallback?.onError(logTag, message)
            statusListener?.onHotspotFailed(message)
            return
        }
        Log.d(logTag, "startHotspot: createGroup")
        WifiP2pUtils.manager.createGroup(WifiP2pUtils.channel, ActionCallback(0, this))
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver) {
        super.unregisterReceiver(receiver)
        if (receiver === wifiDirectReceiver) {
            receiverRegistered = false
        }
    }

    override fun onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(wifiDirectReceiver)
        }
        statusListener = null
        connectionCallback = null
        super.onDestroy()
    }
}
