package com.dalnetro.chatsgo.activity.phone

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Looper
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.banner.indicator.BannerHiIndicator
import app.binding.ActivityLinkBinding
import app.connect.AuthorityState
import app.connect.BannerBinder
import app.connect.DataTransferThread
import app.connect.DeviceWaitState
import app.connect.FunctionObserver
import app.connect.LinkClickListener
import app.connect.LinkStateRunnable
import app.connect.ViewVisibilityRunnable
import app.transfer.ActivityMessageHandler
import app.transfer.BackPressedCallback
import app.transfer.DeferredTask
import app.transfer.ProgressTextTask
import app.transfer.TrackingCallback
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import app.transfer2.UsbIosConnector
import com.Ralbebex.MobileTrans
import com.Ralbebex.iOSConnect
import com.dalnetro.chatsgo.ChatsGoApp
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.bean.FindBannerMo
import com.dalnetro.chatsgo.bean.LinkBannerMo
import dialog.ConfirmDialog
import model.InfoViewModel

/**
 * Sends the exported messages and call logs to an iPhone on USB. It waits for the iPhone (USB
 * listen thread, USB permission, adding the device, the iPhone's trust), then runs the transfer on
 * DataTransferThread and shows its progress, the failure with a retry, the "turn off Find My"
 * guide (result 102) or the success.
 */
class LinkActivity : BaseActivity<ActivityLinkBinding>(), MobileTrans.onTransferCallBack,
    iOSConnect.OnListenDeviceCallBack {

    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val INIT_STATE = 0
        /**
         * Action of the permission PendingIntent; the receiver filter listens for the same string.
         */
        const val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
        /**
         * Only devices with this vendor id are added, or handled on detach.
         */
        const val APPLE_VENDOR_ID = 0x5ac
    }

    val MSG_REFRESH = 0x3

    lateinit var mInfoViewModel: InfoViewModel

    lateinit var mUsbManager: UsbManager

    /** The top-level layouts, one shown at a time: connect, find and transfer. */
    val stateViews = ArrayList<ConstraintLayout>()

    /** The parts of the transfer layout, one shown at a time: progress, failure and success. */
    val otherViews = ArrayList<ConstraintLayout>()

    /** What goes to the iPhone, as chosen on the scan screen: bit 0 call logs, bit 1 messages. */
    val transferType: Int
        get() = mInfoViewModel.selectionFlags.value ?: 0

    var mobileTrans: MobileTrans? = null

    var transferThread: DataTransferThread? = null

    @Volatile
    var transferSuccess = false

    /** Set when the iPhone answered 102 (Find My is on); the find layout waits for a new try. */
    @Volatile
    var alreadyTransferred = false

    /** true while DataTransferThread works on the iPhone; its end also ends linking. */
    @Volatile
    var transferring = false
        set(value) {
            // Ending the transfer also ends linking; setting true leaves linking unchanged.
            field = value
            if (!value) {
                linking = false
            }
        }

    /** true from the first wait for the iPhone until the screen is left or the transfer ends. */
    @Volatile
    @JvmField
    var linking = false

    /** true while a device is being added and its trust is awaited. */
    @Volatile
    var connecting = false

    @Volatile
    var cancelled = false

    @Volatile
    var addingDevice = false

    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered, which throws.
     */
    var receiverRegistered = false

    val usbReceiver = LinkUsbPermissionReceiver(this)

    /**
     * Bound to the main looper, so its messages run on the UI thread.
     */
    val handler: ActivityMessageHandler by lazy { ActivityMessageHandler(this, Looper.getMainLooper(), 3) }

    /** "Can't connect?" help. */
    val dialog: ConfirmDialog by lazy {
        val dlg = ConfirmDialog(this)
        dlg.setTexts(getString(R.string.link_help_tip), getString(R.string.wa_ready_cancel), getString(R.string.scan_dialog_ok))
        dlg.setButtonListeners(TrackingCallback(22), TrackingCallback(23))
        dlg
    }

    /** Asked when leaving while the iPhone is linked. */
    val stopDialog: ConfirmDialog by lazy {
        val dlg = ConfirmDialog(this)
        dlg.setTexts(getString(R.string.link_stop_tip), getString(R.string.wa_ready_cancel), getString(R.string.scan_dialog_ok))
        // Confirm stops the transfer and releases the iPhone before the screen closes.
        dlg.setButtonListeners(TrackingCallback(24)) { stopLink(); finish() }
        dlg
    }

    override fun createBinding(): ActivityLinkBinding = ActivityLinkBinding.inflate(LayoutInflater.from(this))

    override fun initView() {
        mInfoViewModel = ChatsGoApp.infoViewModel
        mUsbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        AnalyticsLogger.logActionEvent("DataTransfer", "ViewLink")

        stateViews.add(binding.linkLayoutConnect)
        stateViews.add(binding.linkLayoutFind)
        stateViews.add(binding.linkLayoutTransfer)
        otherViews.add(binding.linkLayoutTransferBottom)
        otherViews.add(binding.linkLayoutTransferFail)
        otherViews.add(binding.linkLayoutTransferSuccess)

        binding.linkBanner.setHiIndicator(BannerHiIndicator(this))
            .setAutoPlay(false)
            .setLoop(true)
            .setScrollDuration(1000)
            .setIntervalTime(5000)
            .setBannerData(
                listOf(
                    LinkBannerMo(R.mipmap.ios_guide_1, getString(R.string.banner_ios_step_1)),
                    LinkBannerMo(R.mipmap.ios_guide_2, getString(R.string.banner_ios_step_2))
                ),
                R.layout.banner_ios_guide_layout
            )
            .setBindAdapter(BannerBinder(this, 1))
        binding.linkFindBanner.setHiIndicator(BannerHiIndicator(this))
            .setAutoPlay(false)
            .setLoop(true)
            .setScrollDuration(1000)
            .setIntervalTime(5000)
            .setBannerData(
                listOf(
                    FindBannerMo(R.mipmap.find_guide_1, getString(R.string.find_step_1)),
                    FindBannerMo(R.mipmap.find_guide_2, getString(R.string.find_step_2)),
                    FindBannerMo(R.mipmap.find_guide_3, getString(R.string.find_step_3))
                ),
                R.layout.banner_find_layout
            )
            .setBindAdapter(BannerBinder(this, 0))

        // Observers follow this screen's lifecycle and stop when it is destroyed.
        mInfoViewModel.deviceWaitState.observe(this, FunctionObserver(5) { state ->
            onDeviceWaitState(state as DeviceWaitState?)
        })
        mInfoViewModel.authState.observe(this, FunctionObserver(5) { state ->
            onAuthState(state as AuthorityState?)
        })
    }

    override fun initData() {
        // Goes through the dispatcher so the BackPressedCallback also handles the title's back
        // arrow.
        binding.titleView.setBackOnClick { onBackPressedDispatcher.onBackPressed() }
        binding.linkHelpText.setOnClickListener(LinkClickListener(this, 3))
        binding.linkFindRetry.setOnClickListener(LinkClickListener(this, 4))
        onBackPressedDispatcher.addCallback(BackPressedCallback(this, 3))
        showLayout(binding.linkLayoutConnect)
        // Set before the listen thread starts, so its start is reported to this screen.
        UsbIosConnector.connector.setOnListenDeviceCb(this)
        // Starts the USB listen thread, or goes straight to waiting if it already runs.
        LinkStateRunnable(this, 5).run()
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, so the connector's listen callbacks reach this screen after
        // it comes back.
        UsbIosConnector.connector.setOnListenDeviceCb(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelled = true
        // Drops a pending refresh, so refreshLink is not run for a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        if (receiverRegistered) {
            unregisterReceiver(usbReceiver)
            receiverRegistered = false
        }
        // Detached so transfer callbacks no longer reach this screen.
        mobileTrans?.setmCallBack(null)
        // A running transfer keeps the connection; otherwise the iPhone is let go.
        if (!transferring) {
            UsbIosConnector.disconnect()
        }
    }

    /** Shows one of the top-level layouts (connect, find or transfer); callable from any thread. */
    fun showLayout(layout: ConstraintLayout) {
        runOnUiThread(ViewVisibilityRunnable(this, layout, 0))
    }

    /**
     * The USB listen thread runs: waits for the iPhone, listening for USB permission results and
     * attach/detach, and asking for permission now and every 10 s (MSG_REFRESH) until a device is
     * being added.
     */
    fun showConnecting() {
        linking = true
        showLayout(binding.linkLayoutConnect)
        binding.linkConnectText.text = getString(R.string.link_connecting)
        // Registered once per screen; later calls only restart the refresh.
        if (!receiverRegistered) {
            receiverRegistered = true
            val filter = IntentFilter(ACTION_USB_PERMISSION).apply {
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            }
            // The permission result comes back as this app's own broadcast (setPackage in
            // refreshLink), so the receiver need not be exported.
            ContextCompat.registerReceiver(this, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        // Removing first keeps a single pending refresh however often this is called.
        handler.removeMessages(MSG_REFRESH)
        handler.sendEmptyMessage(MSG_REFRESH)
    }

    /**
     * Asks for USB permission for each attached device, unless a device is being added or a
     * transfer was started (it runs, is done, or failed and waits for Retry). A device that
     * already has permission goes on at once.
     */
    fun refreshLink() {
        // In the code here mobileTrans is cleared only by restartConnection, so after a transfer
        // was set up no permission is asked until Retry.
        if (transferring || addingDevice || transferSuccess || mobileTrans != null || isDestroyed) {
            return
        }
        val deviceList = mUsbManager.deviceList
        MmsSmsUtils.logInfo(this, "refreshLink--device count:" + deviceList.size)
        // Every attached device is tried; non-Apple devices are dropped in onPermissionResult.
        for ((_, usbDevice) in deviceList) {
            if (mUsbManager.hasPermission(usbDevice)) {
                // Permission is already held, so no dialog is shown and the device goes on
                // directly.
                usbReceiver.onPermissionResult(usbDevice, true)
                continue
            }
            // An explicit package keeps the result inside this app and lets a mutable
            // PendingIntent be created on newer platforms.
            val intent = Intent(ACTION_USB_PERMISSION).setPackage(packageName)
            // From S a mutability flag is required, and the system must add the device and the
            // granted flag to the intent, so it has to be mutable.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this, 0, intent, flags))
        }
    }

    /**
     * After a failed transfer: the device was removed, so it is added again from the start.
     */
    fun restartConnection() {
        // Clears every flag refreshLink and onPermissionResult check, so the device can be added
        // again.
        transferring = false
        transferSuccess = false
        alreadyTransferred = false
        addingDevice = false
        mobileTrans = null
        // showConnecting sets linking back to true after the transferring setter cleared it.
        showConnecting()
    }

    /** Stops a running transfer and lets go of the iPhone. */
    fun stopLink() {
        cancelled = true
        connecting = false
        if (transferring) {
            // Stop is called only while a transfer runs; otherwise mobileTrans is left as is.
            mobileTrans?.Stop()
            transferring = false
        }
        linking = false
        // The iPhone is let go even when no transfer ran.
        UsbIosConnector.disconnect()
    }

    private fun onDeviceWaitState(state: DeviceWaitState?) {
        when (state) {
            DeviceWaitState.WaitDevice -> {
                showLayout(binding.linkLayoutConnect)
                binding.linkConnectText.text = getString(R.string.link_connecting)
            }
            DeviceWaitState.Connecting -> binding.linkConnectText.text = getString(R.string.link_connecting)
            // A null state changes nothing.
            null -> {}
        }
    }

    private fun onAuthState(state: AuthorityState?) {
        when (state) {
            AuthorityState.Auth -> binding.linkConnectText.text = getString(R.string.link_trust_tip)
            AuthorityState.Successful -> {
                connecting = false
                // Each added device starts one transfer; a later post of the same state is ignored.
                if (addingDevice && !transferring && !transferSuccess && !isDestroyed) {
                    // Cleared before the transfer starts, so a repeated Successful post cannot
                    // start it twice.
                    addingDevice = false
                    AnalyticsLogger.logActionEvent("DataTransfer", "ConnectSuccess")
                    LinkStateRunnable(this, 1).run()
                }
            }
            null -> {}
        }
    }

    override fun onStartListen(status: Int) {
        MmsSmsUtils.logInfo(this, "onStartListen code: $status")
        // 0 means the listen thread started; any other status records it as not running.
        if (status == 0) {
            UsbIosConnector.threadStarted = true
            // showConnecting touches views and the handler, so it runs on the UI thread.
            runOnUiThread { showConnecting() }
        } else {
            UsbIosConnector.threadStarted = false
            runOnUiThread(LinkStateRunnable(this, 7))
        }
    }

    override fun onDeviceConnect(status: Int) {
    }

    override fun progress_cb(progress: Double) {
        MmsSmsUtils.logInfo(this, "Trans progress: $progress")
        // ProgressTextTask shows the value on the UI thread.
        runOnUiThread(ProgressTextTask(this, progress, 1))
    }

    override fun BackupResult_cb(status: Int, result: String?) {
        MmsSmsUtils.logInfo(this, "BackupResult_cb: $status $result")
    }

    override fun Backupprogress_cb(progress: Double) {
        // Backup progress shows in the same text as the transfer progress.
        runOnUiThread(ProgressTextTask(this, progress, 1))
    }

    override fun transferStep(status: Int, progress: Int) {
        MmsSmsUtils.logInfo(this, "transferStep: $status $progress")
    }
}

/**
 * USB broadcasts for the link screen: a granted permission for an Apple device adds it (once at a
 * time, on a worker thread); an attach asks for permission; an Apple device's detach before its
 * transfer started goes back to waiting.
 */
class LinkUsbPermissionReceiver(val activity: LinkActivity) : BroadcastReceiver() {

    companion object {
        const val receiverCode = "LinkUsbPermissionReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // From TIRAMISU the typed getParcelableExtra is used; the untyped one is deprecated there.
        val usbDevice: UsbDevice? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
        }
        when (action) {
            LinkActivity.ACTION_USB_PERMISSION -> {
                // A permission result without a device is ignored.
                if (usbDevice != null) {
                    onPermissionResult(usbDevice, intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                }
            }
            // An attach asks again for every attached device, not only the new one.
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> activity.refreshLink()
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                // Handled only before a transfer was set up; a detach during or after a transfer
                // leaves the state alone.
                if (usbDevice != null && usbDevice.vendorId == LinkActivity.APPLE_VENDOR_ID &&
                    !activity.transferSuccess && !activity.transferring && activity.mobileTrans == null
                ) {
                    MmsSmsUtils.logInfo(this, "iPhone detached")
                    activity.addingDevice = false
                    activity.connecting = false
                    UsbIosConnector.disconnect()
                    activity.mInfoViewModel.deviceWaitState.postValue(DeviceWaitState.WaitDevice)
                    // Restarts the permission refresh that onPermissionResult stopped.
                    activity.showConnecting()
                }
            }
        }
    }

    /** Adds a permitted Apple device on a worker thread; other devices and refusals are dropped. */
    fun onPermissionResult(usbDevice: UsbDevice, granted: Boolean) {
        // Logged and dropped.
        if (usbDevice.vendorId != LinkActivity.APPLE_VENDOR_ID || !granted) {
            MmsSmsUtils.logInfo(this, "USB permission: not an iPhone or refused")
            return
        }
        // One device is added at a time, and none after a transfer started until Retry.
        if (!activity.addingDevice && activity.mobileTrans == null && !activity.transferSuccess) {
            AnalyticsLogger.logActionEvent("DataTransfer", "RecognizeDevice")
            activity.addingDevice = true
            activity.connecting = true
            // An earlier stop leaves cancelled true; each new add starts uncancelled.
            activity.cancelled = false
            // Asking again is not needed while this device is added; a retry or a detach asks again.
            activity.handler.removeMessages(activity.MSG_REFRESH)
            // postValue delivers on the main thread later, after this call returns.
            activity.mInfoViewModel.deviceWaitState.postValue(DeviceWaitState.Connecting)
            // The device is added on its own thread, not on the caller's main thread.
            Thread(DeferredTask(activity, usbDevice, 1, this)).start()
        }
    }
}
