package com.dalnetro.chatsgo.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pManager
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import app.scan.TypedWrapper
import app.transfer2.P2pActionListener
import app.transfer2.WifiP2pUtils2
import app.transfer2.WifiPeerListListener
import com.dalnetro.chatsgo.bean.QRData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import wifi.RetryConnectCoroutine

/**
 * The receiving phone's Wi-Fi Direct side, bound by ReceiveConnectGuideActivity: it looks for peers
 * (WifiP2pUtils2.pending), joins the sender's group once the sender's QR code is scanned
 * (RetryConnectCoroutine), and when the group is formed ConnectionInfoCallback opens the socket to the
 * address and port from the QR code.
 */
class ReceiveHotspotService : Service() {
    companion object {
        /** Read by the callbacks only so that this class is initialised first. */
        const val DEFAULT_STATE = 0
    }


    inner class MyBinder : Binder() {
        val service: ReceiveHotspotService
            get() = this@ReceiveHotspotService
    }

    private val binder = MyBinder()

    val logTag = "ReceiveHotspotService"

    /** The bound screen's callback (TypedWrapper(7) on ReceiveConnectGuideActivity); the receive end runs on it. */
    var peerListener: TypedWrapper? = null

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var connectJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        initializeP2p()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Fills WifiP2pUtils2 (manager, channel, the broadcast receiver and its filter) and starts peer
     * discovery. New peers go to WifiPeerListListener; a changed connection asks for the connection
     * info, which goes to the ConnectionInfoCallback a connect attempt left in WifiP2pUtils2.listener.
     */
    fun initializeP2p() {
        val manager = getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager?
        if (manager == null) {
            Log.e(logTag, "Wi-Fi Direct is not available")
            return
        }
        WifiP2pUtils2.manager = manager
        WifiP2pUtils2.channel = manager.initialize(this, mainLooper, null)
        val intentFilter = IntentFilter().apply {
            addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        }
        WifiP2pUtils2.intentFilter = intentFilter
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                        if (WifiP2pUtils2.checkWifiP2pPermission(context)) {
                            manager.requestPeers(WifiP2pUtils2.channel, WifiPeerListListener())
                        }
                    }

                    WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                        val listener = WifiP2pUtils2.listener
                        if (listener != null) {
                            manager.requestConnectionInfo(WifiP2pUtils2.channel, listener)
                        }
                    }
                }
            }
        }
        WifiP2pUtils2.receiver = receiver
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        discoverPeers()
    }

    fun discoverPeers() {
        if (WifiP2pUtils2.checkWifiP2pPermission(this)) {
            WifiP2pUtils2.manager?.discoverPeers(WifiP2pUtils2.channel, P2pActionListener(4))
        }
    }

    /** Joins the group of the sender whose QR code was scanned; a second code while connecting is ignored. */
    fun connectTagDevice(qrData: QRData) {
        if (connectJob?.isActive == true) {
            Log.d(logTag, "connectTagDevice ==> already connecting")
            return
        }
        connectJob = serviceScope.launch {
            RetryConnectCoroutine(qrData, this@ReceiveHotspotService).run()
        }
    }

    override fun onDestroy() {
        serviceScope.cancel()
        WifiP2pUtils2.receiver?.let { unregisterReceiver(it) }
        WifiP2pUtils2.receiver = null
        WifiP2pUtils2.listener = null
        WifiP2pUtils2.manager?.let { manager ->
            manager.cancelConnect(WifiP2pUtils2.channel, P2pActionListener(3))
            manager.removeGroup(WifiP2pUtils2.channel, P2pActionListener(5))
            manager.stopPeerDiscovery(WifiP2pUtils2.channel, P2pActionListener(6))
        }
        peerListener = null
        super.onDestroy()
    }
}
