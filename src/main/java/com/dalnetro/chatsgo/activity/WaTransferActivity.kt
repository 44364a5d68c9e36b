/*
 * Drives a step-by-step screen that sends a chat backup from this phone to a USB-attached device.
 * initData groups the step views and gives each button a TransferButtonListener. startBackupCheck
 * finds a readable backup, copying it out of a picked document folder when needed, and checkBackup
 * moves to the verify step only if that backup changed within the past hour. After onStartListen
 * reports success, a broadcast receiver asks for USB permission, starts the device setup on a
 * worker thread and reacts to unplugging. The volatile flags deviceConnected, addingDevice,
 * translating and transCompleted are shared by these paths and decide what may start, while
 * resetTransfer and onDestroy undo the receiver, handler messages and connection.
 */
package com.dalnetro.chatsgo.activity

import app.banner.indicator.BannerHiIndicator
import app.binding.MainScreenBinding
import app.common.GeneralUtils
import app.constant.WhatsAppConstant
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import dialog.LoadingDialog
import dialog.NetErrorDialog
import dialog.OkDialog
import logging.Logger2
import model.InfoViewModel
import app.transfer.BackPressedCallback
import app.transfer.DeferredTask
import app.transfer.FunctionObserver
import app.transfer.StepVisibilityUpdater as LayoutVisibilityTask
import app.transfer.OcrTask
import app.transfer.ProgressTextTask
import app.transfer.TrackingCallback as StatelessAction
import app.transfer.TransferButtonListener
import app.transfer.TransferResultHandler
import app.transfer.TransferStepTask
import app.transfer.WaTransferCallback2 as TransferValueCallback
import app.transfer.WaTransferLambda
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.UsbIosConnector
import app.transfer2.MmsSmsUtils.getFilePathFromUri
import app.transfer2.MmsSmsUtils.logInfo
import app.transfer2.MmsSmsUtils.showToast
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.Ralbebex.WhatsAppCore
import com.Ralbebex.iOSConnect
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.bean.PrepareBannerMo
import java.io.File
import java.util.Calendar

/**
 * Serves as the listener for two callback sources: onStartListen and onDeviceConnect come from the
 * shared connector, which gets this listener again in every onResume, and onProgress comes from
 * the core that checkBackup creates.
 */
class WaTransferActivity : BaseActivity<MainScreenBinding>(), iOSConnect.OnListenDeviceCallBack, WhatsAppCore.OnTransProgressCallBack {
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        /** Asks for USB permission for the attached devices (ActivityMessageHandler's periodic check). */
        @JvmStatic
        fun requestUsbPermission(activity: WaTransferActivity) {
            // A private member is reachable from here because the companion sits inside the class.
            activity.tryGetUsbPermission()
        }
    }

    /**
     * Only this code, 1, takes the picked-file path in onActivityResult.
     */
    val REQUEST_PICK_FILE = 0x1
    /**
     * registerUsbReceiver sends this message to handler. Its value 2 is unrelated to the request
     * code 2 that onActivityResult tests.
     */
    val MSG_CHECK_DEVICE=0x2
    /**
     * These groups are filled once, in initData. Running initData a second time would add every
     * view again.
     */
    val startLayoutViews= arrayListOf<View>()
    val step1Views= arrayListOf<View>()
    val step2Views= arrayListOf<View>()
    val step3Views= arrayListOf<View>()
    val selectViews= arrayListOf<View>()
    val verifyViews= arrayListOf<View>()
    var contentText=""

    /**
     * Assigned only in tryGetUsbPermission. Reading it before that first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUsbManager : UsbManager

    /**
     * Null until the first checkBackup call. Each call replaces it, so resetTransfer's Stop
     * reaches only the latest instance.
     */
    var whatsAppCore: WhatsAppCore? = null

    var isFlagA=false
    /** Set from InfoViewModel.liveData. */
    var isEnterpriseApp: Boolean? = null
    /** Next asks for a registered copy before the transfer (the licence gate). */
    var requireRegistration = true
    /** The document-tree picker is offered once per screen when the backup folder can't be read. */
    var treePickerShown = false
    //0 WA  1 WAB
    var backupType = 0


    /**
     * These flags are written by the broadcast receiver and by the worker thread started for a
     * granted device. Volatile makes each write visible to the other threads.
     */
    @Volatile
    var deviceConnected =false
    /**
     * Also exposed as a plain JVM field for direct access. While it is true, tryGetUsbPermission
     * asks for nothing and resetTransfer stops the core.
     */
    @Volatile
    @JvmField
    var translating = false
    /**
     * Set before the setup thread starts. A second permission broadcast for the same plug-in
     * therefore cannot start another thread.
     */
    @Volatile
    var addingDevice = false
    /**
     * Once this is true, unplugging no longer shows the device dialog or resets anything, and no
     * further permission is requested.
     */
    @Volatile
    var transCompleted = false
    /**
     * Lets each path unregister the receiver at most once. Unregistering a receiver that isn't
     * registered throws IllegalArgumentException.
     */
    @Volatile
    var receiverRegistered=false

    /**
     * Handler() binds to the looper of whichever thread first reads this value. initView is the
     * first reader.
     */
    val handlerLazy= lazy {
        InfoViewModel(Handler())
    }

    /**
     * registerUsbReceiver, resetTransfer and onDestroy all cast its value to Handler, and the last
     * two clear its pending messages.
     */
    val handler= lazy(WaTransferLambda(this, 3))

    /**
     * registerForActivityResult must be called before the activity is started, so the launcher is
     * created here, while the activity is being constructed. startBackupCheck launches the
     * document-tree picker through it.
     */
    private val sourceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TransferResultHandler(this, 0))

    private val noBackupDialog by lazy {
        // the dialog's layout is shared with the network error: its message says what is missing here
        (WaTransferLambda(this, 4).invoke() as NetErrorDialog).also {
            it.binding.layout.findViewById<TextView>(R.id.net_error_message).text = getString(R.string.wa_no_backup)
        }
    }
    private val tipDialog by lazy { ConfirmDialog(this) }
    val errorDialog by lazy { WaTransferLambda(this, 1).invoke() as ConfirmDialog }
    val pickFileErrorDialog by lazy { OkDialog(this,getString(R.string.tipRemoveApp)) }
    val loadingDialog by lazy { LoadingDialog(this) }
    private val completeDialog by lazy { WaTransferLambda(this, 9).invoke() as ConfirmDialog }
    /**
     * showCompleteDialog dismisses this dialog before the complete dialog opens, so the two never
     * show together.
     */
    val choiceDialog by lazy {
        var chooseDialog=WaTransferLambda(this, 10).invoke() as ChoiceDialog
        chooseDialog
    }
    /**
     * Shown when the device is unplugged during setup or transfer. The isShowing check stops
     * repeated detach broadcasts from stacking it.
     */
    private val deviceDialog by lazy {
        var chooseDialog=ConfirmDialog(this)
        chooseDialog
    }
    /**
     * Renames the generated getter so it doesn't clash on the JVM with the public getStopDialog()
     * below.
     */
    @get:JvmName("stopDialogLazy")
    private val stopDialog by lazy {
        WaTransferLambda(this, 2).invoke() as ConfirmDialog
    }

    /**
     * SDK levels above Q (Android 11 and later) use the media directory. Older releases use the
     * other directory.
     */
    var backupDir = if(Build.VERSION.SDK_INT> Build.VERSION_CODES.Q){
        WhatsAppConstant.whatsappMediaDir
    }else{
        WhatsAppConstant.whatsappDir
    }

    /**
     * startBackupCheck swaps in the cached copy's path when the backup has to be read through a
     * picked folder.
     */
    var backupFilePath =  GeneralUtils.concatThree(backupDir,File.separator,WhatsAppConstant.dbPathCrypt15)

    var pendingLabel: String = ""
    var pendingTag: String = ""
    override fun createBinding(): ViewBinding {
        return MainScreenBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Posting to the root layout defers the first step until the view hierarchy is attached.
        binding.rootLayout.post(TransferStepTask(this,0))
        // The observer is bound to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        handlerLazy.value.liveData.observe(this, FunctionObserver(TransferValueCallback(this, 0)))
        // Only backupType 0 is logged as "WA". Any other value counts as "WAB".
        AnalyticsLogger.logEventWithDefaults("Page_Sub",
            "Sub", "WhatsAppTransfer", "AndroidToiPhone",if(backupType==0) "WA" else "WAB")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /*如果是选择文件的返回结果*/
        if(requestCode == REQUEST_PICK_FILE){
            try {
                /*先判断是否取消选择*/
                if(data==null || data.data==null){
                    // A cancelled pick returns either no intent or no uri. Both cases show the
                    // same dialog as an exception below.
                    pickFileErrorDialog.show()
                    return
                }
                /*取得文件的完整路径*/
                val uri = data.data!!
                // A null path only shows a toast. In that case neither the loading dialog nor the
                // decrypt task starts.
                val rePath=getFilePathFromUri(this,uri)
                Log.i("convert dialog", "filePath=" + rePath)
                if(rePath!=null){
                    loadingDialog.show()
                    // The decrypt task runs 800 ms later on decryptView, once the loading dialog
                    // is already visible.
                    binding.decryptView.postDelayed(OcrTask(rePath,this,0),800)
                }else{
                    showToast(this,"选取的文件有误")
                }
            }catch (e: Exception) {
                Logger2.error("WaTransferActivity",e)
                pickFileErrorDialog.show()
            }
        }else if(requestCode==0x2&& AppConfig.isRegistered()){
            // This branch needs request code 2 and a registered copy at this moment. Otherwise the
            // result is dropped and no complete dialog appears.
            AnalyticsLogger.logEventWithDefaults("Event_RegSucc",
                "Sub", "WhatsAppTransfer", "AndroidToiPhone",if(backupType==0) "WA" else "WAB")
            showCompleteDialog()
        }
    }

    override fun initData() {

        var banner = binding.appTransferBannerPrepare

        // Seven slides. Auto play is off, so they change only by swiping, and loop lets the last
        // slide wrap back to the first.
        val list:MutableList<PrepareBannerMo> = mutableListOf()
        list.add(PrepareBannerMo(R.drawable.banner_trafer1))
        list.add(PrepareBannerMo(R.drawable.banner_trafer2))
        list.add(PrepareBannerMo(R.drawable.banner_trafer3))
        list.add(PrepareBannerMo(R.drawable.banner_trafer4))
        list.add(PrepareBannerMo(R.drawable.banner_trafer5))
        list.add(PrepareBannerMo(R.drawable.banner_trafer6))
        list.add(PrepareBannerMo(R.drawable.banner_trafer7))

        val hiIndicator = BannerHiIndicator(this)
        hiIndicator.normalRes = R.drawable.selector_train_num
        hiIndicator.selectedRes = R.drawable.selector_train_select
        //勾选指示器
        banner.setHiIndicator(hiIndicator)
        banner.setAutoPlay(false)
        // 设置是否循环播放
        banner.setLoop(true)
        // 动画时间
        banner.setScrollDuration(1000)
        // 间隔时间
        banner.setIntervalTime(5000)
        // 设置适配器
        banner.setBannerData(list,R.layout.banner_transfer_image)
        //Bind data with view
        banner.setBindAdapter(TransferResultHandler(this,1))

        startLayoutViews.add(binding.appTransferLayoutStart)
        startLayoutViews.add(binding.sectionFour)
        step1Views.add(binding.sectionFive)
        step1Views.add(binding.appTransferLayoutStep2)
        step1Views.add(binding.appTransferLayoutStep3)
        step1Views.add(binding.sectionThirteen)
        step2Views.add(binding.appTransferLayoutStep2Verify)
        step2Views.add(binding.sectionSeven)
        step2Views.add(binding.sectionEight)
        step3Views.add(binding.appTransferLayoutStep3Select)
        step3Views.add(binding.sectionEleven)
        selectViews.add(binding.sectionTwo)
        selectViews.add(binding.sectionSixteen)
        selectViews.add(binding.sectionOne)
        selectViews.add(binding.appTransferLayoutTrust)
        selectViews.add(binding.appTransferLayoutFind)
        verifyViews.add(binding.sectionFifteen)
        verifyViews.add(binding.sectionFourteen)
        // runOnUiThread runs the task at once when already on the main thread; otherwise it is
        // posted to the main thread.
        runOnUiThread(LayoutVisibilityTask(this,binding.appTransferLayoutStart,3))
        binding.titleBar.setBackOnClick(WaTransferLambda(this, 0))
        // The system back press goes through BackPressedCallback, separate from the title bar's
        // back button wired above.
        onBackPressedDispatcher.addCallback(BackPressedCallback(this, 0))
        binding.titleOne.setOnClickListener(TransferButtonListener(this, 6))
        binding.button5.setOnClickListener(TransferButtonListener(this, 7))
        binding.button3.setOnClickListener(TransferButtonListener(this, 8))
        binding.textTwo.setOnClickListener(TransferButtonListener(this, 9))
        binding.decryptView.setDecryptKeyChangeListener(TransferValueCallback(this, 2))
        // Starts disabled, so its listener can't fire on a fresh screen until something enables
        // the button.
        binding.button6.setEnabled(false)
        binding.button6.setOnClickListener(TransferButtonListener(this, 10))
        binding.textOne.setOnClickListener(TransferButtonListener(this, 0))
        binding.button4.setOnClickListener(TransferButtonListener(this, 1))
        binding.bottomLayout.setOnClickListener(TransferButtonListener(this, 2))
        binding.footerLayout.setOnClickListener(TransferButtonListener(this, 3))
        binding.button1.setOnClickListener(TransferButtonListener(this, 4))
        binding.button2.setOnClickListener(TransferButtonListener(this, 5))

    }

    /**
     * Code 0 means listening started. Only then is the receiver registered, which also starts the
     * device check. Any other code just clears connectThreadStarted.
     */
    override fun onStartListen(code: Int) {
        logInfo(this,"onStartListen code: $code")
        if (code == 0) {
            registerUsbReceiver()
            UsbIosConnector.connectThreadStarted = true
        } else {
            UsbIosConnector.connectThreadStarted = false
        }
    }

    override fun onDeviceConnect(p0: Int) {
    }


    override fun onResume() {
        super.onResume()
        // Setting the listener on every resume keeps the shared connector's callbacks pointed at
        // this instance.
        UsbIosConnector.connector.setOnListenDeviceCb(this)
    }

    /**
     * Tears down in order: first the receiver, so no broadcast starts new work, then pending
     * handler messages, then the connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(receiverRegistered){
            unregisterReceiver(mUsbPermissionActionReceiver)
        }
        (handler.value as Handler).removeCallbacksAndMessages(null)
        UsbIosConnector.disconnect()
    }

    /**
     * The core calls this with each progress value. The text update is handed to the UI thread
     * through ProgressTextTask.
     */
    override fun onProgress(progress: Double) {

        logInfo(this,"Trans progress: $progress")

        runOnUiThread(ProgressTextTask(this,progress,0))
    }

    /**
     * Undoes whatever is running, judged by the flags: the receiver, a running transfer, then an
     * unfinished device setup. The screen then returns to the device-selection step. Flags that
     * are already false make their step a no-op, so calling it twice is harmless.
     */
    fun resetTransfer() {
        if(receiverRegistered){
            unregisterReceiver(mUsbPermissionActionReceiver)
            // Cleared so that a later reset or onDestroy doesn't unregister the receiver again.
            receiverRegistered=false
        }
        if (translating) {
            whatsAppCore?.Stop()
            translating = false
        }

        // Only an unfinished setup is rolled back: the connection and the check messages are
        // dropped, and the step 3 layouts and the trust tip are shown again.
        if(addingDevice){
            UsbIosConnector.disconnect()
            (handler.value as Handler).removeCallbacksAndMessages(null)
            addingDevice = false
            runOnUiThread(LayoutVisibilityTask(this,binding.appTransferLayoutStep3,1))
            runOnUiThread(LayoutVisibilityTask(this,binding.appTransferLayoutStep3Select,2))
            binding.textThree.text=getString(R.string.tipTrustKey)
            binding.textThree.visibility=View.VISIBLE

        }
    }

    private val mUsbPermissionActionReceiver = object : BroadcastReceiver() {

        // Handles three actions: a permission result, which may start setup; an attach, which asks
        // for permission; and a detach, which may reset.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.android.example.USB_PERMISSION" == action) {
                // The typed getParcelableExtra exists from API 33. This code uses it only above
                // that level and the older form otherwise.
                val usbDevice: UsbDevice? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                } else {
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                }

                // All three conditions must hold: a device in the extra, vendor id 0x5ac, and
                // permission granted. Otherwise the broadcast changes nothing.
                if (usbDevice == null || usbDevice.vendorId != 0x5ac || !intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    logInfo(this,"ACTION_USB_PERMISSION--usbDevice==null||usbDevice.vendorId != 0x5ac||!it.hadPermission")
                    return
                }
                AnalyticsLogger.logEvent("WhatsAppTransfer", "RecognizeDevice")

                deviceConnected = true
                if(!addingDevice){
                    /* 添加设备 */
                    logInfo(this,"addDevices")
                    addingDevice = true
                    // The setup runs on its own thread with the device and this receiver, so
                    // onReceive returns at once.
                    Thread(DeferredTask(this@WaTransferActivity,usbDevice,0,this)).start()
                }

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
                    // An attach only marks the device as connected and asks for permission. Setup
                    // waits for the permission broadcast.
                    logInfo(this,"ConnectReceiver onReceive: 接收到存储设备插入广播")
                    deviceConnected = true
                    tryGetUsbPermission()
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)?.let {
                    // Unplugging a device with any other vendor id is ignored.
                    if (it.vendorId == 0x5ac) {
                        deviceConnected = false
                        logInfo(this,"ConnectReceiver onReceive: 接收到存储设备拔出广播")
                        // After a completed transfer an unplug changes nothing. Before completion,
                        // the dialog appears only if setup or transfer was running, but the reset
                        // always happens.
                        if(!transCompleted){
                            if(!deviceDialog.isShowing&&(addingDevice||translating)){
                                deviceDialog.show()
                            }
                            resetTransfer()
                        }
                    }
                }
            }
        }
    }

    private fun tryGetUsbPermission() {
        // Runs only while nothing is in progress or finished. The result of each request comes
        // back as the permission broadcast above.
        if (!translating && !addingDevice && !transCompleted) {
            logInfo(this, "tryGetUsbPermission")
            mUsbManager = getSystemService(Context.USB_SERVICE) as UsbManager
            val deviceList = mUsbManager.deviceList
            // With no devices attached, the method returns without showing the trust tip.
            if (deviceList.size > 0) {
                binding.textThree.text = getString(R.string.tipTrustKey)
                binding.textThree.visibility = View.VISIBLE
                logInfo(this, "tryGetUsbPermission--device count:" + deviceList.size)
                // Permission is asked for every attached device, whatever its vendor. The receiver
                // filters by vendor id afterwards.
                for ((_, usbDevice) in deviceList) {
                    // setPackage makes the broadcast explicit to this app, so it can reach a
                    // receiver registered as not exported.
                    val intent = Intent("com.android.example.USB_PERMISSION").setPackage(packageName)
                    val sdk = Build.VERSION.SDK_INT
                    // newer systems need a mutable PendingIntent so the permission result can be filled in
                    if (sdk <= 30) {
                        logInfo(this, "sdk <= 30")
                        mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this, 0, intent, 0))
                    } else if (sdk <= 33) {
                        logInfo(this, "30 <= sdk <= 33")
                        mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE))
                    } else {
                        logInfo(this, "sdk > 33")
                        mUsbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this, 0, intent,
                            PendingIntent.FLAG_MUTABLE))
                    }
                }
            }
            return
        }
        // Reached only when setup or transfer is running or already finished. The flags are logged
        // and nothing is requested.
        logInfo(this, "flagTranslating: $translating, flagAddDevice: $addingDevice, flagTransCompleted: $transCompleted")
    }

    /**
     * Registers the receiver, then sends MSG_CHECK_DEVICE to handler.
     */
    fun registerUsbReceiver() {
        // The flag is set before registering, so any later reset or onDestroy will unregister the
        // receiver.
        receiverRegistered=true
        val filter = IntentFilter("com.android.example.USB_PERMISSION").apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        // Not exported: it gets this package's own permission broadcast and the system's USB
        // attach and detach broadcasts.
        ContextCompat.registerReceiver(this, mUsbPermissionActionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        (handler.value as Handler).sendEmptyMessage(MSG_CHECK_DEVICE)
    }

    /**
     * onActivityResult calls this after registration succeeds. The button listeners are set again
     * on every call, before the dialog shows.
     */
    fun showCompleteDialog() {
        choiceDialog.dismiss()
        completeDialog.setButtonListeners(StatelessAction(6), WaTransferLambda(this, 15))
        completeDialog.show()

    }


    fun getStopDialog(): ConfirmDialog {
        return stopDialog
    }

    /**
     * Checks the backup where it can be read: in the app's folder, else in a folder picked through
     * the document tree (Android 11 and later without all-files access). The picker is offered once;
     * after that, or when the folder has no backup, checkBackup shows the no-backup tip.
     */
    fun startBackupCheck() {
        // canRead is false both for a missing file and for a file without storage access. Either
        // case tries a picked folder first.
        if (!File(backupFilePath).canRead()) {
            // Uses the last read grant in the persisted permission list, if there is one.
            val treeUri = contentResolver.persistedUriPermissions.lastOrNull { it.isReadPermission }?.uri
            if (treeUri != null) {
                // If the copy fails, backupFilePath keeps its old value, and checkBackup judges
                // that path.
                copyBackupFromTree(treeUri)?.let { backupFilePath = it.path }
            } else if (!treePickerShown && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageManager()) {
                // The picker is offered only above Q and without all-files access. treePickerShown
                // limits it to one offer for each instance of this screen.
                treePickerShown = true
                sourceLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
                // Returns without running checkBackup. The picker's result goes to
                // sourceLauncher's handler.
                return
            }
        }
        // Runs with either the original path or the cached copy's path.
        checkBackup()
    }

    /**
     * Copies the backup database out of a picked folder (the app's folder or one of its parents)
     * into this app's cache, keeping its time, so checkBackup and the decryption read it as a file.
     */
    private fun copyBackupFromTree(treeUri: Uri): File? {
        var docId = DocumentsContract.getTreeDocumentId(treeUri)
        // Holds the id and time of the last level reached. Its time is written onto the copy.
        var found: Pair<String, Long>? = null
        // the path is searched from the back, so a pick of WhatsApp/ or of Databases/ both work
        val parts = GeneralUtils.concatThree(File(backupDir).name, File.separator, WhatsAppConstant.dbPathCrypt15).split(File.separator)
        // Example: if parts are X, Y, Z, picking X's parent finds X at index 0 and walks X, Y, Z,
        // while picking Y finds Z at index 2 and reads Z directly. Indices are tried from 0 up,
        // and if no part is a direct child, the copy gives up.
        val start = parts.indices.firstOrNull { findChild(treeUri, docId, parts[it]) != null } ?: return null
        for (name in parts.subList(start, parts.size)) {
            // Each pass goes down one level. A missing level ends the copy with null.
            found = findChild(treeUri, docId, name) ?: return null
            docId = found.first
        }
        // The copy goes to cacheDir/backup/ under the last part's name and replaces any earlier
        // copy.
        val out = File(cacheDir, GeneralUtils.concatThree("backup", File.separator, parts.last()))
        out.parentFile?.mkdirs()
        // If the stream can't be opened, no file is written and the method returns null.
        contentResolver.openInputStream(DocumentsContract.buildDocumentUriUsingTree(treeUri, docId))?.use { input ->
            out.outputStream().use { input.copyTo(it) }
        } ?: return null
        // found can't be null here, because the loop ran at least once. Copying the source time
        // keeps checkBackup's one-hour test meaningful; a fresh copy would otherwise always look
        // new.
        out.setLastModified(found!!.second)
        return out
    }

    /** The id and time of the child called name in a picked folder, or null. */
    private fun findChild(treeUri: Uri, parentId: String, name: String): Pair<String, Long>? {
        // Searches one level only, with no recursion into subfolders.
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentId)
        val columns = arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED)
        contentResolver.query(children, columns, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // The name must match exactly, case included, and the first match wins. A null
                // cursor falls through to null.
                if (cursor.getString(1) == name) return Pair(cursor.getString(0), cursor.getLong(2))
            }
        }
        return null
    }
    fun checkBackup() {
        // Each check creates a new core and sets this activity as its progress callback.
        whatsAppCore= WhatsAppCore()
        whatsAppCore!!.SetTransProgressCallBack(this)

        var lastModifiedTimestamp: Long

        val file = File(backupFilePath)

        if (file.exists()) {
            lastModifiedTimestamp = file.lastModified()

            // File.lastModified returns 0 when the time can't be read. That case goes straight to
            // the no-backup tip.
            if (lastModifiedTimestamp != 0L) {
                // calculate 1 hour ago

                val now = Calendar.getInstance()
                val oneHourAgo = Calendar.getInstance()
                // Calendar.HOUR with -1 moves the copy back one hour, which gives the start of the
                // accepted window.
                oneHourAgo.add(Calendar.HOUR, -1)

                val fileTime = Calendar.getInstance()
                fileTime.timeInMillis = lastModifiedTimestamp

                // Example: at 12:00, a file modified at 11:30 passes and opens the verify step.
                // One from 10:45 fails, and so does a time later than now.
                if (fileTime.after(oneHourAgo) && fileTime.before(now)) {
                    // file has been modified within the last 1 hour.
                    runOnUiThread(LayoutVisibilityTask(this,binding.appTransferLayoutStep2,1))
                    runOnUiThread(LayoutVisibilityTask(this,binding.appTransferLayoutStep2Verify,0))
                    return
                }
            }
        }
        // Reached for a missing, zero-time, older or future-dated backup.
        noBackupDialog.show()
        AnalyticsLogger.logEventWithDefaults("WhatsAppTransfer", "BackupTip","TipNoBackup")
    }

}
