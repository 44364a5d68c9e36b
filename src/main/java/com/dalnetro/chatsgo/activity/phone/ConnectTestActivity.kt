/*
 * Runs a manual Wi-Fi Direct and socket test screen. initData gets the P2P manager and channel,
 * adds the four P2P actions to intentFilter and starts peer discovery when location permission is
 * held. The receiver is registered in onResume and removed in onPause; it requests peers when the
 * peer list changes and requests connection info once the link reports connected. Button clicks
 * route into connect, sendMessage, clearMessages and disconnect, which launch helper blocks on the
 * main scope and on ioScope. Those blocks share the socket and stream fields declared here, and
 * onDestroy calls disconnect, then cleanupWifiP2p, then cancels both scopes.
 */
package com.dalnetro.chatsgo.activity.phone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.nsd.NsdManager
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.viewbinding.ViewBinding
import binding.ErrorEvent
import app.connect.ConnectSocketTask
import app.connect.ConnectTestClickListener
import app.connect.ConnectTestPeerListener
import app.connect.ConnectingStatusUpdate
import app.connect.DisconnectAction
import app.connect.DisconnectingStatusUpdate
import app.connect.GroupOwnerConnectionListener
import app.connect.P2pActionLogger
import app.connect.SendLengthPrefixedMessage
import app.connect.WifiP2pActionCallback
import coroutine.CoroutineLauncher
import coroutine.DispatcherProvider
import coroutine.ScanJobHandle
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.net.Socket

class ConnectTestActivity : BaseActivity<ErrorEvent>(){

    lateinit var manager: WifiP2pManager
    lateinit var channel: WifiP2pManager.Channel
    lateinit var tvStatus: TextView
    lateinit var etHost: EditText
    lateinit var etPort: EditText
    lateinit var btnConnectServer: Button
    lateinit var etMessage: EditText
    lateinit var btnClientSendMessage: Button
    lateinit var tvClientLog: TextView
    lateinit var btnDisconnectServer: Button
    lateinit var btnStopWifi: Button

    /**
     * Socket state shared with the helper tasks: connect and sendMessage read socket and
     * outputStream to decide whether to proceed, and closeResources closes all five and sets them
     * back to null.
     */
    var socket: Socket? = null
    var writer: PrintWriter? = null
    var reader: BufferedReader? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null

    // the same views, under the names the status updates and clicks use
    val tvClientStatus get() = tvStatus
    val etServerIp get() = etHost
    val etServerPort get() = etPort
    val etClientMessage get() = etMessage

    val tag = "ConnectTestActivity"
    // the same tag, for the Java helpers
    @JvmField val logTag = tag
    /**
     * ioScope runs socket work off the main thread, while scope runs on Dispatchers.Main; both are
     * cancelled only in onDestroy.
     */
    val ioScope = CoroutineLauncher.createScope(DispatcherProvider.ioDispatcher)
    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * connectJob holds the handle of the running ConnectSocketTask, so connect can refuse a second
     * attempt while it is active and disconnect can cancel it; statusJob is cancelled there too.
     */
    var connectJob: ScanJobHandle? = null
    var statusJob: ScanJobHandle? = null

    val maxRetries = 4

    override fun createBinding(): ViewBinding {
        // The inflated binding is cast to ErrorEvent, the binding type this activity declares; it
        // is inflated with no parent and not attached to one.
        return DataBindingUtil.inflate(layoutInflater, R.layout.activity_connect_test, null, false) as ErrorEvent
    }

    override fun initView() {
        // Copies the assets folder named so into AppConfig.chatsgoDir each time the views are
        // initialised.
        MmsSmsUtils.copyAssetsDir(this,"so", AppConfig.chatsgoDir)
        binding.lifecycleOwner = this
        val nsdManager = getSystemService(Context.NSD_SERVICE) as NsdManager
        tvStatus = findViewById<TextView>(R.id.tvStatus)
        etHost = findViewById<EditText>(R.id.et_server_ip)
        etPort = findViewById<EditText>(R.id.et_server_port)
        btnConnectServer = findViewById<Button>(R.id.btn_connect)
        etMessage = findViewById<EditText>(R.id.et_client_message)
        btnClientSendMessage = findViewById<Button>(R.id.btn_send)
        tvClientLog = findViewById<TextView>(R.id.tv_client_log)
        btnDisconnectServer = findViewById(R.id.btn_server_disconnect)
        btnStopWifi = findViewById(R.id.btn_clear)

        // The integer passed to each listener selects the action: 0 connect, 1 send, 2 clear the
        // log, 3 disconnect.
        btnConnectServer.setOnClickListener(ConnectTestClickListener(this, 0))
        btnClientSendMessage.setOnClickListener(ConnectTestClickListener(this, 1))
        btnDisconnectServer.setOnClickListener(ConnectTestClickListener(this, 3))
        btnStopWifi.setOnClickListener(ConnectTestClickListener(this, 2))
    }

    override fun initData() {
        manager = this.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // Callbacks for this channel are delivered on the main looper, and no listener is given
        // for a lost channel; every later manager call needs this channel.
        channel = manager.initialize(this, mainLooper, null)
        // 添加一些常见意图：
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
        //开始发现设备
        if (WifiP2pUtils.hasLocationPermissions(this)) {
            manager.discoverPeers(channel, P2pActionLogger(this, 4))
        }
    }

    /**
     * Ends the P2P session in three requests, each reported through P2pActionLogger with codes 0
     * to 2, then closes the channel on API 27 and above; the as? cast makes that close a no-op
     * when the channel is not a Closeable.
     */
    fun cleanupWifiP2p() {
        // 停止对等方发现
        manager.stopPeerDiscovery(channel, P2pActionLogger(this, 0))
        // 取消当前的连接建立尝试或现有的 P2P 连接
        manager.cancelConnect(channel, P2pActionLogger(this, 1))
        // 移除当前 P2P 群组
        manager.removeGroup(channel, P2pActionLogger(this, 2))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                (channel as? Closeable)?.close()
                Log.d(tag, "WifiP2pManager.Channel closed.")
            } catch (e: IOException) {
                Log.e(tag, "Error closing WifiP2pManager.Channel: ${e.message}", e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // disconnect runs first, so its teardown block is queued on ioScope before that scope is
        // cancelled.
        disconnect()
        cleanupWifiP2p()
        CoroutineLauncher.cancelScope(ioScope)
        CoroutineLauncher.cancelScope(scope)
    }

    override fun onPause() {
        super.onPause()
        //页面暂停时，注销广播接收器
        receiver?.let{
            // ConnectedStatusUpdate may have unregistered it already
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught here so pausing twice or after another unregister does not
                // crash.
                unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                Log.d(tag, "receiver not registered")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 重新注册
        receiver?.let{
            // receiver is a non-null property, so this always registers it with the filter filled
            // in initData.
            registerReceiver(it, intentFilter)
        }
    }



    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
                    val wifiP2pInfo = intent.getParcelableExtra<WifiP2pInfo?>(WifiP2pManager.EXTRA_WIFI_P2P_INFO)

                    // Only a connected state triggers requestConnectionInfo; a disconnected
                    // broadcast is ignored here, and GroupOwnerConnectionListener receives the
                    // group owner info.
                    networkInfo?.let { info ->
                        if (info.isConnected) {
                            Log.d(tag, "P2P connect changed")
                            Log.d(tag, "networkInfo ==> ${info.isConnected} $networkInfo")
                            manager.requestConnectionInfo(channel, GroupOwnerConnectionListener(this@ConnectTestActivity))
                        }
                    }
                }
                WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                    // Wi-Fi P2P is enabled or disabled
                }
                WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                    // Call WifiP2pManager.requestPeers() to get a list of current peers
                    Log.d(tag,"P2P peers changed")
                    if (WifiP2pUtils.hasLocationPermissions(this@ConnectTestActivity)) {
                        // peerListener receives the current peer list from the framework.
                        manager.requestPeers(channel, peerListener)
                    }

                }
                WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
                    // Respond to this device's P2P configuration change
                }
            }
        }
    }

    val intentFilter = IntentFilter()
    /**
     * Listener for peers discovered via WifiP2pManager.requestPeers().
     */
    val peerListener = ConnectTestPeerListener(this)
    val peerList: MutableList<WifiP2pDevice> = ArrayList()

    // the names the click and connection callbacks call
    fun connectToServer(port: Int, host: String) = connect(port, host)
    fun disconnectServer() = disconnect()

    fun connect(port:Int,host:String){
        // For example, a second tap while connectJob is active, or while the socket reports
        // connected, only shows a toast and starts nothing.
        if (connectJob?.isActive() == true || socket?.isConnected == true) {
            showToast("已连接或正在连接中")
            return
        }
        ConnectingStatusUpdate(
            this@ConnectTestActivity,
            host,
            port
        ).apply {
            // The status block on the main scope is not tracked, so disconnect cannot cancel it;
            // only the socket task's handle is kept.
            CoroutineLauncher.launch(scope, block = this)
        }

        ConnectSocketTask(this@ConnectTestActivity, host, port).apply {
            connectJob = CoroutineLauncher.launch(ioScope, block = this)
        }
    }

    fun disconnect(){
        DisconnectingStatusUpdate(this).apply {
            // The status block is launched on the main scope, while the socket teardown below runs
            // on ioScope.
            scope.launch { run() }
        }
        // Both jobs are cancelled before the teardown block is launched, so a connect still in
        // progress is stopped first.
        connectJob?.cancel(null)
        statusJob?.cancel(null)
        DisconnectAction(this).apply{
            // Atomic, so the teardown still runs when onDestroy cancels the scope right after.
            ioScope.launch(start = CoroutineStart.ATOMIC) { run() }
        }
    }

    fun clearMessages(){
        tvClientLog.text = ""
    }

    fun updateStatus(message: String){
        tvClientStatus.text = message
    }

    /**
     * Asks the P2P framework to connect to the device; the group owner's address then comes back
     * through the connection broadcast.
     */
    fun connectDevice(device: WifiP2pDevice){
        // Without location permission this returns silently, with no toast or log.
        if (!WifiP2pUtils.hasLocationPermissions(this)) {
            return
        }
        val config = WifiP2pConfig().apply {
            deviceAddress = device.deviceAddress
        }
        // Only the request's result goes to P2pActionLogger with code 3; the actual connection
        // shows up later as a connection-changed broadcast.
        manager.connect(channel, config, P2pActionLogger(this, 3))
    }


    /**
     * Appends a line to the on-screen log: starting empty, appending a gives a, then appending b
     * gives a and b on two lines. It reads and writes the TextView, so it must run on the main
     * thread.
     */
    fun appendLog(message: String){
        val currentText = tvClientLog.text.toString()
        tvClientLog.text = if (currentText.isEmpty()) message else "$currentText\n$message"
        Log.d("ClientLog", message) // Also log to logcat
    }

    fun showToast(message : String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun sendMessage(msg : String){
        // Both conditions must hold: a connected socket whose outputStream is still null is
        // refused as well.
        if (outputStream == null || socket?.isConnected != true) {
            showToast("未连接到服务器或输出流不可用")
            return
        }
        // The send runs on ioScope and is not tracked, so disconnect does not cancel it; only
        // cancelling ioScope does.
        SendLengthPrefixedMessage(this, msg).apply {
            ioScope.launch { run() }
        }
    }

    fun stopDiscovery(){
        if (WifiP2pUtils.hasLocationPermissions(this)){
            // Unlike cleanupWifiP2p, this passes a WifiP2pActionCallback rather than a
            // P2pActionLogger.
            manager.stopPeerDiscovery(channel, WifiP2pActionCallback())
        }
    }

    companion object{
        val N = 0

        /**
         * Static entry point so Java helpers can append to the log without going through the
         * instance.
         */
        @JvmStatic
        fun appendLog(activity: ConnectTestActivity, message: String){
            activity.appendLog(message)
        }
    }

    /**
     * Invoked as closeResources(activity). The input and output directions are shut down before
     * the reader, writer, streams and socket are closed.
     */
    object closeResources{
        operator fun invoke(activity:ConnectTestActivity){
            try {
                activity.socket?.shutdownInput()
                activity.socket?.shutdownOutput()
                activity.reader?.close()
                activity.writer?.close()
                activity.inputStream?.close()
                activity.outputStream?.close()
                activity.socket?.close()
            } catch (e: IOException) {
                Log.e(activity.tag, "关闭资源错误", e)
            }
            activity.reader = null
            activity.writer = null
            activity.socket = null
            activity.inputStream = null
            activity.outputStream = null
        }
    }
}
