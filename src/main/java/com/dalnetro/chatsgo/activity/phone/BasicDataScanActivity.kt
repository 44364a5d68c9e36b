/*
 * Scans the device's data into categories held in the app-wide ScanViewModel, lists them with
 * selection controls, and shows the selected total size with an estimated transfer time. initView
 * resets the shared model, builds the FileScanner and adapter, and greys out the list. initData
 * wires the clicks and observers, then starts the scan on a Default-dispatcher coroutine via
 * StartAllScanCoroutine. updateUI lifts the grey-out, and any change to the item list redraws the
 * totals and rows. Continuing is gated first on battery level, then on Wi-Fi and permissions,
 * which route either to ConnectGuideActivity or back to AuthorizeActivity.
 */
package com.dalnetro.chatsgo.activity.phone

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.connect.BasicDataScanClickListener
import app.connect.BasicDataScanAction
import app.connect.BasicDataScanListUpdater
import app.connect.FunctionObserver
import app.connect.SelectAllUpdater
import app.connect.StartAllScanCoroutine
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import app.transfer.BackPressedCallback
import app.transfer2.AppConfig
import app.scan.FileScanner
import app.scan.PermissionUtils
import app.binding.ListScreenBinding
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import app.adapter.FileListAdapter
import app.adapter.ScanItemDiffCallback
import log.LogPrinter
import logging.Logger2
import model.InfoViewModel
import model.ScanResultViewModel
import model.SendState
import model.ScanViewModel
import model.SelectState
import app.transfer2.AnalyticsLogger
import app.transfer2.DurationFormatter
import app.transfer2.MmsSmsUtils as FileUtils
import app.transfer2.LogUtil
import app.transfer2.WifiP2pUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.time.TimeSource

class BasicDataScanActivity : BaseActivity<ListScreenBinding>() {

    // the app's shared view model, so the hotspot and the transfer see this selection
    private val scanManagerLazy = lazy<ScanViewModel> { WifiP2pUtils.uiState }
    var scanHelper: FileScanner? = null
    private val viewModel: ScanResultViewModel by viewModels()
    var isScanning = false
    lateinit var adapter: FileListAdapter
    private val dataSourceLazy = lazy { InfoViewModel() }
    /**
     * Built on first use by BasicDataScanAction with index 3; shown when the battery is low before
     * connecting.
     */
    private val batteryDialog = lazy {
        BasicDataScanAction(this, 3).invoke() as ConfirmDialog
    }
    // back: asks before leaving the scan
    val stopDialog = lazy {
        BasicDataScanAction(this, 7).invoke() as ConfirmDialog
    }
    // the same dialog, as the stop button reads it
    val confirmDialog get() = stopDialog
    /**
     * Each dialog is created lazily by BasicDataScanAction with its own index and cast to the type
     * this class expects, so a dialog is only built when first needed.
     */
    val choiceDialog = lazy {
        BasicDataScanAction(this, 2).invoke() as ChoiceDialog
    }
    val storageDialog = lazy {
        BasicDataScanAction(this, 0).invoke() as ConfirmDialog
    }

    val timeSource = TimeSource.Monotonic
    var startMark = timeSource.markNow()

    /**
     * Elapsed-realtime milliseconds at the moment startAllScan launched the job; the clock keeps
     * counting through deep sleep.
     */
    var scanStartTime: Long = 0
    var scanJob: Job? = null
    /**
     * Set when a scan is launched; while true, startAllScan refuses to launch a second job.
     */
    var jobRunning = false

    val logTag: String = "BasicDataScanActivity"

    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val DEFAULT_FLAG = 0
    }

    override fun createBinding(): ListScreenBinding {
        return ListScreenBinding.inflate(layoutInflater)
    }

    override fun initView() {
        FileUtils.copyAssetsDir(this, "so", AppConfig.getChatsgoDir())

        // Resets the shared model first, so the scanner and the adapter built below start from a
        // fresh item list rather than a previous session's.
        getScanManager().reset()

        binding.lifecycleOwner = this
        scanHelper = FileScanner(applicationContext, getScanManager(), viewModel)

        LogUtil.init(this)
        AnalyticsLogger.logEventWithDefaults(
            "Page_SelectData",
            "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData",
        )

        //扫描文件列表
        binding.recyclerList.layoutManager = LinearLayoutManager(this)
        // The adapter starts with the current item list object; later updates arrive through the
        // itemList observer in initData.
        val initItems = getScanManager().itemList.value
        adapter = FileListAdapter(ScanItemDiffCallback()).apply {
            items = initItems
            selectUpdate = SelectAllUpdater(this@BasicDataScanActivity)
        }
        binding.recyclerList.adapter = adapter

        // Until the scan ends and updateUI runs, the list is greyed, ignores clicks, and the
        // action button is off.
        binding.actionButton.setEnabled(false)
        binding.rootLayout.setGray(true)
        binding.rootLayout.setNoClick(true)

        // Any change in InfoViewModel's liveData recomputes the totals.
        dataSourceLazy.value.liveData.observe(this, Observer {
            refreshCountAndSize()
        })
    }

    override fun initData() {
        // Draws the totals once before the scan begins, so the labels never show their layout
        // defaults.
        refreshCountAndSize()

        binding.iconView.setOnClickListener(BasicDataScanClickListener(this, 0))
        binding.imageOne.setOnClickListener(BasicDataScanClickListener(this, 1))
        binding.scanIvSelectAll.setOnClickListener(BasicDataScanClickListener(this, 2))
        binding.countText.setOnClickListener(BasicDataScanClickListener(this, 3))

        binding.actionButton.setOnClickListener(BasicDataScanClickListener(this, 4))

        // Back presses go through BackPressedCallback with index 1 instead of finishing directly.
        onBackPressedDispatcher.addCallback(BackPressedCallback(this, 1))

        getScanManager().itemList.observe(this, Observer {
            refreshCountAndSize()
            // the rows show the categories' counts, which the scan changes in place
            adapter.notifyDataSetChanged()
        })
        // a scan run makes Transfer ask a guest to register (the gate in BasicDataScanClickListener)
        getScanManager().isScanning.observe(this, FunctionObserver(0, BasicDataScanListUpdater(this, 0)))

        // Starts the scan only after the observers above are attached, so the first isScanning
        // change and list updates are seen.
        startAllScan()
    }

    fun getScanManager() = scanManagerLazy.value

    /**
     * The capacity property is a percentage. At 29 the battery dialog is shown, and the isShowing
     * check keeps it from stacking on repeated taps. At 30 or more the flow goes straight to
     * onConnectClicked.
     */
    fun checkBatteryThenProceed() {
        val bm = getSystemService(BATTERY_SERVICE) as BatteryManager
        val level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        if (level < 30) {
            if (!batteryDialog.value.isShowing()) batteryDialog.value.show()
        } else {
            onConnectClicked()
        }
    }

    /**
     * Uses the same API tiers as AuthorizeActivity: 33 and up need Wi-Fi, location and nearby
     * devices; 26 to 32 need Wi-Fi and location; below 26 need Wi-Fi only. All met opens the
     * connect guide; otherwise the authorize screen opens.
     */
    fun onConnectClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val wifiOn = isWifiOn();
            val locationOn = PermissionUtils.hasPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            val nearbyOn = PermissionUtils.hasPermissions(
                this,
                arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES)
            )
            if (wifiOn && locationOn && nearbyOn) {
                startActivity(Intent(this, ConnectGuideActivity::class.java))
            } else {
                startActivity(Intent(this, AuthorizeActivity::class.java))
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val wifiOn = isWifiOn();
            val locationOn = PermissionUtils.hasPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            if (wifiOn && locationOn) {
                startActivity(Intent(this, ConnectGuideActivity::class.java))
            } else {
                startActivity(Intent(this, AuthorizeActivity::class.java))
            }
        } else {
            val wifiOn = isWifiOn();
            if (wifiOn) {
                startActivity(Intent(this, ConnectGuideActivity::class.java))
            } else {
                startActivity(Intent(this, AuthorizeActivity::class.java))
            }
        }
    }


    fun isWifiOn() =
        (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with a now-registered user counts. After logging, it resumes the
        // same battery check a tap would start.
        if (requestCode == 1 && Logger2.isRegistered()) {
            AnalyticsLogger.logEventWithDefaults(
                "Event_RegSucc",
                "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData",
            )
            checkBatteryThenProceed()
        }
    }


    // Stops the running scan and releases the scanner's listeners and job
    override fun onDestroy() {
        super.onDestroy()

        // The scan scope is not tied to the activity's lifecycle, so the job is cancelled here by
        // hand.
        scanJob?.cancel()
        scanJob = null
        scanHelper?.let { scanner ->
            scanner.second = null
            scanner.first = null
            (scanner.fourth as Job?)?.cancel()
            scanner.fourth = null
        }
        // Dropped last, after its references and job are cleared, so nothing later reaches the
        // released scanner.
        scanHelper = null
    }

    /**
     * A new intent reuses this activity. Every category's transfer counters, send state and
     * per-file transferred flags return to their starting values, so no progress from an earlier
     * send remains.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getScanManager().itemList.value?.forEach {
            it.transferredCount = 0
            it.failedCount = 0
            it.transferredSize = 0
            it.failedSize = 0
            it.sendState = SendState.WAITING
            it.files.forEach { f ->
                f.isTransferred = false
            }
        }
    }

    /**
     * Only in debug builds: writes each unknown and duplicate file to LogUtil, then empties both
     * lists, so a later call logs only newer entries. Errors are printed and swallowed, and the
     * end marker is printed either way.
     */
    fun logScanResults() {
        if (Logger2.isDebug()) {
            try {
                getScanManager().unknownFiles.forEach {

                    val path =
                        "未知文件==> fileName: ${it.fileName}  path => ${it.path} ";
                    LogUtil.write("I", "File Scan Over", path)
                }
                getScanManager().duplicateFiles.forEach {
                    val path =
                        "重复文件==> fileName: ${it.fileName}  path => ${it.path} ";
                    LogUtil.write("I", "File Scan Over ", path)
                }
                getScanManager().unknownFiles.clear()
                getScanManager().duplicateFiles.clear()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                LogPrinter.print(4, "startAllScan", "日志输出结束 >>>>>>>>>>>>>>>>> ")
            }
        }
    }

    // the name the select-all and refresh callbacks call it by
    fun refreshTotals() = refreshCountAndSize()

    /**
     * Any category not UNSELECT adds its whole count and size. Time is size divided by rate using
     * integer division. Without a positive rate, the fallback is 25 MiB per second: 104857600
     * bytes gives 104857600 / 26214400 = 4 seconds. With a rate of 2097152 the same size gives 50
     * seconds.
     */
    fun refreshCountAndSize() {
        var sumCount = 0
        var sumSize: Long = 0
        getScanManager().itemList.value?.forEach {
            if (it.selectState != SelectState.UNSELECT) {
                sumCount += it.count
                sumSize += it.size
            }
        }
        val rate = getScanManager().rate.value

        val second = if (rate != null && rate > 0) {
            sumSize / rate
        } else {
            sumSize / (25 * 1024 * 1024)
        }
        Log.e(
            "refreshCountAndSize",
            "bytesCount $sumSize  rate $rate   second $second  >>>>>>>>>>>>>>>>> "
        )

        binding.nameText.text = getString(R.string.files_scanned, sumSize.let { FileUtils.formatFileSize(it) })
        // A zero total shows a fixed "0 min" instead of formatting zero seconds.
        if (sumSize <= 0) {
            binding.descText.text = getString(R.string.estimated_time, "0 min")
        } else {
            binding.descText.text =
                getString(R.string.estimated_time, DurationFormatter.format(second))
        }
        Log.e(
            "refreshCountAndSize",
            "scanTvCount = ${sumSize.let { FileUtils.formatFileSize(it) }}  scanTvTime = ${
                DurationFormatter.format(second)
            }   >>>>>>>>>>>>>>>>> "
        )

        // Enabled only when something is selected and it has a size above zero, so selected
        // categories holding only empty files keep the button off.
        binding.actionButton.setEnabled(sumCount > 0 && sumSize > 0)
    }

    /**
     * The select-all state is kept in the view's tag rather than a field. When the tag matches
     * either checked value, the tap unselects everything; otherwise it selects everything and sets
     * the tag to the checked value.
     */
    fun toggleSelectAll() {
        // The tag holds the image resource currently shown
        val isChecked = binding.scanIvSelectAll.tag == 2131623992 || binding.scanIvSelectAll.tag == 2131623965
        if (isChecked) {
            binding.scanIvSelectAll.setImageResource(2131165484)
            binding.scanIvSelectAll.tag = 2131165484
        } else {
            binding.scanIvSelectAll.setImageResource(2131623992)
            binding.scanIvSelectAll.tag = 2131623992
        }
        getScanManager().itemList.value?.forEach {
            // Categories with no items keep their state, so select-all never marks an empty row.
            if (it.count > 0) {
                if (isChecked) {
                    it.selectState = SelectState.UNSELECT
                } else {
                    it.selectState = SelectState.SELECT_ALL
                }
            }
        }

        // Rows redraw in full because the states were changed in place on the same objects.
        binding.recyclerList.adapter?.notifyDataSetChanged()

        refreshCountAndSize()
    }

    fun startAllScan() {
        // A second call while jobRunning is set only logs and returns, so repeated triggers never
        // run two scans at once.
        if (jobRunning) {
            LogPrinter.print(4, "startAllScan", "isJobRunning= $jobRunning  退出！")
            return
        }
        jobRunning = true
        // Setting isScanning to true fires the observer registered in initData.
        getScanManager().isScanning.value = true

        AnalyticsLogger.logEventWithDefaults(
            "Event_LoadData",
            "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData",
        )
        LogPrinter.print(4, "startAllScan", "任务开始 >>>>>>>>>>>>>>>>> ")

        // ✅ 计时 start：记录当前时间戳（毫秒级）

        scanStartTime = SystemClock.elapsedRealtime()
        // Launches the scan job in its own coroutine scope
        scanJob = CoroutineScope(Dispatchers.Default).launch { StartAllScanCoroutine(this@BasicDataScanActivity)() }
    }

    /**
     * The scan has ended: the list and its buttons take clicks again and the totals are redrawn.
     */
    fun updateUI(count: Int, size: Long, scanTime: Double) {
        // The count, size and scan time are only logged. The labels come from refreshCountAndSize,
        // which sums the selected categories itself.
        Log.d(logTag, "scan over: $count files, $size bytes in $scanTime s")
        binding.rootLayout.setGray(false)
        binding.rootLayout.setNoClick(false)
        refreshCountAndSize()
    }
}

/** The scan view model under the name the scan coroutine reads it by. */
val BasicDataScanActivity.scanManager get() = getScanManager()
