/*
 * Shows the transfer screen for the scanned message groups held in the shared ScanViewModel and
 * starts sending them. initView sums sizes from the scanMessage list into the two header texts and
 * lastTransferredSize. It then resets the view model's counters, first by direct writes and then
 * again by posting, before filling the list. initData binds HotspotService, gives each LiveData
 * its own numbered TransferObserver, wires the action button and back press, and launches the send
 * coroutine on WifiP2pUtils.ioScope. The service stays bound until onDestroy.
 */
package com.dalnetro.chatsgo.activity.phone

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.adapter.TransferItemAdapter
import app.adapter.TransferItemDiffCallback
import app.binding.RecyclerPanelBinding
import app.connect.FunctionObserver
import app.connect.HotspotServiceConnection
import app.connect.TransferActionLambda
import app.connect.TransferObserver
import app.transfer2.AppConfig
import app.transfer.BackPressedCallback
import app.transfer.MultiClickListener
import app.transfer.TrackingCallback
import app.transfer2.AnalyticsLogger
import app.transfer2.DurationFormatter
import app.transfer2.MmsSmsUtils
import app.transfer2.WifiP2pUtils
import app.transfer2.TransferSendCoroutine
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.service.HotspotService
import dialog.ConfirmDialog
import kotlinx.coroutines.launch
import model.ScanViewModel

class BasicTransferActivity : BaseActivity<RecyclerPanelBinding>() {
    val TAG = "BasicTransferActivity"
    // the same tag, as the callbacks read it
    val logTag = TAG
    // the app's shared view model, which the sender posts the transfer state to
    val viewModel: ScanViewModel by lazy { WifiP2pUtils.uiState }
    /**
     * Set in initView to the summed totalSize of all scanned groups, and 0 until then.
     */
    var lastTransferredSize: Long = 0
    // the same size, as the transfer observer reads and lowers it
    var remainingSize by this::lastTransferredSize
    fun fileScanViewModel(): ScanViewModel = viewModel
    val hotspotConnection = HotspotServiceConnection()
    /**
     * Built on the first showSizeDialog call, so mContext is read only then; every later call
     * reuses the same dialog.
     */
    val sizeDialog by lazy {
        ConfirmDialog(mContext).apply {
            setTitle(getString(R.string.size_limit_tips))
            setSubTitle(getString(R.string.size_tips_desc))

            setButtonLabels(getString(R.string.back), getString(R.string.upgrade))
        }
    }
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val MODE_DEFAULT = 0
    }
    override fun createBinding(): ViewBinding =
        RecyclerPanelBinding.inflate(layoutInflater)

    override fun initView() {
        MmsSmsUtils.copyAssetsDir(this, "so", AppConfig.getChatsgoDir())
        binder.setLifecycleOwner(this)
        // A null list counts as empty, so both totals then stay 0.
        val messages = viewModel.scanMessage.value ?: emptyList()
        var totalOverall = 0L
        var sentOverall = 0L

        // Example: groups with totalSize 100 and 300 and sentSize 40 and 60 give totalOverall 400
        // and sentOverall 100.
        messages.forEach {
            totalOverall += it.totalSize
            sentOverall += it.sentSize
        }

        lastTransferredSize = totalOverall

        binder.textOne.text = String.format(
            getString(R.string.total_size),
            MmsSmsUtils.formatFileSize(totalOverall)
        )

        // Reads the sizeLimit left from before, because the reset below runs after this line; the
        // Long division truncates, so 100 sent over a limit of 30 gives 3.
        var elapsedSeconds = sentOverall / viewModel.sizeLimit.value!!
        binder.textTwo.text = String.format(
            getString(R.string.loss_time),
            DurationFormatter.formatDuration(elapsedSeconds)
        )

        // These direct writes clear the shared view model at once, so observers attached later
        // start from cleared values; statusText is emptied only here and is not posted again
        // below.
        viewModel.selectedCount.value = 0
        viewModel.sizeLimit.value = 26214400L

        viewModel.selectedSize.value = 0L
        viewModel.totalSize.value = 0L
        viewModel.scannedSize.value = 0L
        viewModel.scannedCount.value = 0
        viewModel.isScanning.value = false
        viewModel.isAllSelected.value = false
        viewModel.scanProgress.value = 0
        viewModel.statusText.value = ""
        viewModel.isDeleting.value = false
        viewModel.isPaused.value = false
        viewModel.fileCount.value = 0

        // uiState is the same object that viewModel lazily returns, so these posts target the same
        // LiveData; postValue applies them later on the main thread, after the direct writes
        // above.
        val state = WifiP2pUtils.uiState.apply {
            selectedSize.postValue(0L)
            totalSize.postValue(0L)
            scannedCount.postValue(0)
        }
        val itemList = state.scanMessage.value ?: emptyList()
        var totalScannedBytes = 0L
        var selectedItemCount = 0

        // Only the selected bytes and item counts are summed here, and the count appears only in
        // the log line.
        itemList.forEach {
            totalScannedBytes += it.selectedSize
            selectedItemCount += it.selectedCount
        }

        state.apply {
            // Once the post runs, this total replaces the 0 written to scannedSize above.
            scannedSize.postValue(totalScannedBytes)
            Log.d("WiFiP2PUtils", " transferSizeAll   size $totalScannedBytes  count $selectedItemCount")
            isDeleting.postValue(false)
            isPaused.postValue(false)
            fileCount.postValue(0)
            isAllSelected.postValue(false)
            scanProgress.postValue(0)
            selectedCount.postValue(0)
            sizeLimit.postValue(26214400L)
        }

        binder.recyclerList.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same list that was summed above, which may be null.
        binder.recyclerList.adapter = TransferItemAdapter(TransferItemDiffCallback()).apply {
            items = viewModel.scanMessage.value
        }

         logEvent()
    }

    override fun initData() {
        // Bind HotspotService
        bindService(
            Intent(this@BasicTransferActivity, HotspotService::class.java),
            hotspotConnection,
            BIND_AUTO_CREATE
        )


        // Each observer is tied to this activity's lifecycle, so LiveData delivers to it only
        // while the activity is active and drops it on destroy.
        viewModel.sizeLimit.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 0))
        )

        binder.actionButton.setOnClickListener(
            MultiClickListener(1, this@BasicTransferActivity)
        )

        viewModel.scanMessage.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 1))
        )

        viewModel.isAllSelected.observe(
            this@BasicTransferActivity,
            FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 2))
        )

        viewModel.selectedCount.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 3))
        )
        viewModel.statusText.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 4))
        )
        viewModel.isDeleting.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 5))
        )
        viewModel.isPaused.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 6))
        )
        viewModel.fileCount.observe(
            this@BasicTransferActivity, FunctionObserver(1, TransferObserver(this@BasicTransferActivity, 7))
        )
        onBackPressedDispatcher.addCallback(BackPressedCallback(this@BasicTransferActivity, 2))

        // The job is stored in WifiP2pUtils.transferHandle rather than in this activity, so code
        // outside this screen can reach it.
        WifiP2pUtils.transferHandle =
            WifiP2pUtils.ioScope.launch { TransferSendCoroutine()(this) }
    }
    // the back button asks the same question
    fun onBackAction() = showSizeDialog()

    /**
     * The isShowing check stops a second call from re-showing an open dialog; the listeners are
     * set again before each show.
     */
    fun showSizeDialog() {
        if (!sizeDialog.isShowing) {
            sizeDialog.setButtonListeners(
                TrackingCallback(19), TransferActionLambda(this, 1)
            )
            sizeDialog.show()
        }
    }

    private fun logEvent() {
        AnalyticsLogger.logEventWithDefaults(
            "Page_Transfer",
            from = "PhoneToPhone",
            method = "PhoneToPhone",
            type = "AndroidToiPhone",
            category = "BasicData"
        )
    }


    /**
     * Releases the binding made in initData, using the same connection object that was passed to
     * bindService.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindService(hotspotConnection)
    }
}
