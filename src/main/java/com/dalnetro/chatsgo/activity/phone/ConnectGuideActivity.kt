/*
 * Shows the connection guide while a hotspot is started through HotspotService. initView styles a
 * tappable link in the subtitle, sets the title, resets and observes isPeerConnected in the shared
 * view model, and binds the service. Once the service is bound, the connection stores it, attaches
 * a logging callback and the status listener, and then starts the hotspot. The status listener is
 * dropped in onPause and restored in onResume, and the service is unbound in onDestroy.
 */
package com.dalnetro.chatsgo.activity.phone

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.wifi.p2p.WifiP2pGroup
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import androidx.viewbinding.ViewBinding
import app.binding.ListItemMarqueeBinding
import app.common.GeneralUtils
import app.connect.ConnectGuideCallback
import app.connect.ConnectGuideObserver
import app.transfer2.AppConfig
import app.transfer.FunctionObserver
import app.transfer.MultiClickListener
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import app.scan.TypedWrapper
import app.transfer2.WifiP2pUtils
import dialog.ConfirmDialog
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.service.HotspotService
import model.ScanViewModel

class ConnectGuideActivity :
    BaseActivity<ListItemMarqueeBinding>() {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every use goes
     * through a safe call.
     */
    var hotspotService: HotspotService? = null
    val TAG = "ConnectGuideActivity"
    // the same tag, as the callbacks read it
    val tag = TAG
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val MODE_DEFAULT = 0
    }
    val viewModel: ScanViewModel by lazy { WifiP2pUtils.uiState }
    /**
     * This is a Lazy value rather than a delegate, so callers read the dialog through .value; the
     * callback's result is cast to ConfirmDialog, and any other type throws at that point.
     */
    val wifiErrorDialog = lazy {
        ConnectGuideCallback(this@ConnectGuideActivity, 0).invoke() as ConfirmDialog
    }
    // shows the hotspot's QR code, or the error dialog when the hotspot fails
    val hotspotListener = TypedWrapper(7, this)
    /**
     * Only logs each event under TAG, prefixed with the tag the service passes, and changes no
     * state.
     */
    val connectionCallback = object : HotspotService.ConnectionCallback {
        override fun onError(tag: String, message: String) {
            Log.e(TAG, "[$tag] onError: $message")
        }
        override fun onConnected(tag: String, groupInfo: WifiP2pGroup) {
            Log.d(TAG, "[$tag] onConnected: Network=${groupInfo.networkName}")
        }

        override fun onDisconnected(tag: String) {
            Log.d(TAG, "[$tag] onDisconnected: Disconnected from ChatsGo Hotspot Instance.")
        }
        override fun onPeersDiscovered(tag: String, ssid: String, passphrase: String) {
            Log.d(TAG, "[$tag] onPeersDiscovered: SSID=$ssid")
        }
    }
    val hotspotConnection = object : ServiceConnection {
        // The callback and listener are attached before startHotspot, so they are already in place
        // for the first events it reports.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            hotspotService = (service as HotspotService.MyBinder).service
            hotspotService?.setConnectionCallback(connectionCallback)
            hotspotService?.statusListener = hotspotListener
            hotspotService?.startHotspot()
        }
        // Android calls this when the connection to the service is lost, not on unbind; clearing
        // the field makes the pause and resume hooks skip the service.
        override fun onServiceDisconnected(name: ComponentName?) {
            hotspotService = null
        }
    }
    override fun createBinding(): ViewBinding =
        ListItemMarqueeBinding.inflate(layoutInflater)
    override fun initView() {
        MmsSmsUtils.copyAssetsDir(this, "so", AppConfig.getChatsgoDir())
        binder.setLifecycleOwner(this)
        val spannableShare8 = SpannableString("https://testflight.apple.com/join/C2vsChxY")
        // All three spans cover the same range, 0 to 42, which is the whole string, so colour,
        // underline and link apply to the same characters; the range has to change with the text.
        spannableShare8.setSpan(ForegroundColorSpan(getColor(R.color.red)), 0, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableShare8.setSpan(UnderlineSpan(), 0, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
// Set the click listener using a URLSpan
        spannableShare8.setSpan(URLSpan("https://testflight.apple.com/join/C2vsChxY"), 0, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binder.subtitleText.text = spannableShare8
        // Without LinkMovementMethod, the URLSpan would be drawn but would not respond to taps.
        binder.subtitleText.setMovementMethod(LinkMovementMethod.getInstance())
        binder.titleText.setText(
            GeneralUtils.concatTwo(getString(R.string.please_open_airdrop),getString(R.string.then_watching))
        )
        logEvent()
        // Writing false before observing means the observer's first call sees false, not a value
        // left over in the shared view model.
        viewModel.isPeerConnected.value = false
        viewModel.isPeerConnected.observe(this@ConnectGuideActivity
            , FunctionObserver(ConnectGuideObserver(0, this@ConnectGuideActivity)))
        // Bind HotspotService
        bindService(
            Intent(this@ConnectGuideActivity, HotspotService::class.java),
            hotspotConnection,
            BIND_AUTO_CREATE
        )
        binder.rightIcon.setOnClickListener(
            MultiClickListener(
                2,
                this@ConnectGuideActivity
            )
        )
    }
    /**
     * Left empty because this screen does all its setup in initView.
     */
    override fun initData() {
    }
    /**
     * Releases the binding made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindService(hotspotConnection)
    }
    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause removeWifiP2pConnectionListener ===> ")
        // Clears the service's status listener on pause, so the service stops calling this
        // activity's listener; onServiceConnected and onResume set it.
        hotspotService?.let { service ->
            service.statusListener?.let {
                Log.e(service.logTag, "removeWifiP2pConnectionListener ===> ")
                service.statusListener = null
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Does nothing until the service is bound; in that case onServiceConnected sets the
        // listener.
        hotspotService?.statusListener = hotspotListener
    }
    /**
     * Sends the same fields as the transfer screen's event; only the event name differs.
     */
    private fun logEvent() {
        AnalyticsLogger.logEventWithDefaults(
            "Page_WaitingConnect",
            from = "PhoneToPhone",
            method = "PhoneToPhone",
            type = "AndroidToiPhone",
            category = "BasicData"
        )
    }
}
