/*
 * Runs a scan screen where the user picks messages and call logs, sums their counts and sizes, and
 * binds to ScanService. The shared view model comes from ChatsGoApp, and initView attaches
 * observers to it. messageSelection and callLogSelection hold per-category figures, which
 * updateTotals combines with the icon tags to fill the totals row. Selection state lives only in
 * each ImageView's tag: selectViews and deselectViews write it, isSelected reads it, and the
 * toggle methods keep the select-all icon in step. onDestroy unbinds the service and posts reset
 * values back into the shared view model.
 */
package com.dalnetro.chatsgo.activity.phone

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import binding.ActivityScanBinding
import app.connect.FunctionObserver
import app.connect.ScanActivityAction
import app.connect.ScanActivityHandler
import app.connect.ScanClickListener
import app.transfer2.AppConfig
import app.transfer.BackPressedCallback
import app.transfer.ServiceLinkConnection
import app.transfer2.AnalyticsLogger
import app.transfer2.AppUtils
import app.transfer2.FeatureFlags
import com.dalnetro.chatsgo.ChatsGoApp
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.service.ScanService
import com.dalnetro.chatsgo.view.GrayConstraintLayout
import com.dalnetro.chatsgo.view.TitleView
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import model.CallLogProgress
import model.InfoViewModel

class ScanActivity : BaseActivity<ActivityScanBinding>() {

    /**
     * This is a plain Java field; onDestroy uses a non-null value to decide whether to clear
     * FeatureFlags.enabled and AppUtils.initialized.
     */
    @JvmField
    var scanService: ScanService? = null // 服务实例

    // 服务是否已绑定
    var serviceBound = false

    /**
     * initView assigns it from ChatsGoApp.infoViewModel, the same instance TransferActivity reads;
     * onDestroy dereferences it, so it must be set before the activity can be destroyed.
     */
    lateinit var mInfoViewModel: InfoViewModel
    // the same view model, as the scan callbacks read it
    val infoViewModel get() = mInfoViewModel

    var permissionGranted = false

    companion object {
        /** Read by the callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val semInitDefault = 0
        const val INITIAL_FLAG = 0
        /**
         * Only the full-selection tag counts as selected; the half-state tag set by the toggle
         * methods, or any other tag, returns false. The Int literal is boxed and compared by
         * equals against the tag.
         */
        fun isSelected(view: ImageView): Boolean {
            return view.tag == 2131623992
        }
    }


    var scanning = false

    /**
     * Holds the message count and size; updateTotals adds it only while the message icon is
     * selected, and a null value counts as zero.
     */
    var messageSelection: CallLogProgress? = null
    /**
     * Holds the same kind of figures for call logs, which are added on top of the message figures.
     */
    var callLogSelection: CallLogProgress? = null
    /**
     * Every updateTotals call rebuilds this from the figures it has just displayed.
     */
    var totalSelection: CallLogProgress? = null

    @JvmField
    var pendingScan = false

    /**
     * Each dialog is built on first .value access by its ScanActivityAction index and then reused;
     * onActivityResult expects loadingDialog to be a ChoiceDialog and successDialog a
     * ConfirmDialog.
     */
    val waitDialog = lazy(ScanActivityAction(this, 0))

    val confirmDialog = lazy(ScanActivityAction(this, 1))

    @JvmField
    val successDialog = lazy(ScanActivityAction(this, 2))

    @JvmField
    val loadingDialog = lazy(ScanActivityAction(this, 3))

    // 服务连接
    val serviceConnection = ServiceLinkConnection(this, 2)

    /**
     * Inflates the layout and looks up each required child in order; missingId always holds the ID
     * being looked up, so a null result leaves the block through return@run and the exception
     * names that first missing view. Lookups whose result is discarded still make the binding fail
     * when absent.
     */
    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(2131427371, null, false)
        // 依次查找必需的子视图，缺失时记录其 ID 并抛出异常
        var missingId = 2131231212
        run {
            val background = ViewBindings.findChildViewById<GrayConstraintLayout>(view, 2131231212) ?: return@run
            missingId = 2131231391
            val btCancalScan = ViewBindings.findChildViewById<Button>(view, 2131231391) ?: return@run
            missingId = 2131231392
            val ivServiceLinkSuccess = ViewBindings.findChildViewById<ImageView>(view, 2131231392) ?: return@run
            missingId = 2131231394
            val scanIvSelectAll = ViewBindings.findChildViewById<ImageView>(view, 2131231394) ?: return@run
            missingId = 2131231395
            val scanIvSelectCallLog = ViewBindings.findChildViewById<ImageView>(view, 2131231395) ?: return@run
            missingId = 2131231396
            val scanIvSelectMessage = ViewBindings.findChildViewById<ImageView>(view, 2131231396) ?: return@run
            missingId = 2131231398
            ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231398) ?: return@run
            missingId = 2131231399
            ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231399) ?: return@run
            missingId = 2131231400
            ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231400) ?: return@run
            missingId = 2131231401
            ViewBindings.findChildViewById<View>(view, 2131231401) ?: return@run
            missingId = 2131231402
            val pbServiceLoadingIcon = ViewBindings.findChildViewById<ProgressBar>(view, 2131231402) ?: return@run
            missingId = 2131231403
            val pbLinkServiceLoadingIcon = ViewBindings.findChildViewById<ProgressBar>(view, 2131231403) ?: return@run
            missingId = 2131231404
            val titleView = ViewBindings.findChildViewById<TitleView>(view, 2131231404) ?: return@run
            missingId = 2131231405
            val tvAllFilesCount = ViewBindings.findChildViewById<TextView>(view, 2131231405) ?: return@run
            missingId = 2131231406
            val tvAllMessagesCount = ViewBindings.findChildViewById<TextView>(view, 2131231406) ?: return@run
            missingId = 2131231407
            val tvIosDeviceNameText = ViewBindings.findChildViewById<TextView>(view, 2131231407) ?: return@run
            missingId = 2131231409
            val tvLinkServiceText = ViewBindings.findChildViewById<TextView>(view, 2131231409) ?: return@run
            missingId = 2131231410
            val tvScanFilesText = ViewBindings.findChildViewById<TextView>(view, 2131231410) ?: return@run
            missingId = 2131231411
            val tvScanMessagesText = ViewBindings.findChildViewById<TextView>(view, 2131231411) ?: return@run
            missingId = 2131231413
            val tvTotalSize = ViewBindings.findChildViewById<TextView>(view, 2131231413) ?: return@run
            // This return leaves createBinding itself because run is inline, so the throw below is
            // reached only after a failed lookup.
            return ActivityScanBinding(
                view as ConstraintLayout,
                background,
                btCancalScan,
                ivServiceLinkSuccess,
                scanIvSelectAll,
                scanIvSelectCallLog,
                scanIvSelectMessage,
                pbServiceLoadingIcon,
                pbLinkServiceLoadingIcon,
                titleView,
                tvAllFilesCount,
                tvAllMessagesCount,
                tvIosDeviceNameText,
                tvLinkServiceText,
                tvScanFilesText,
                tvScanMessagesText,
                tvTotalSize
            )
        }
        // getResourceName turns the numeric ID into its resource name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Copies the bundled "so" asset folder into the ChatsGo directory, then takes the shared view
     * model, logs the page event and attaches observers.
     */
    override fun initView() {
        AppUtils.copyAssetsDir(this, "so", AppConfig.getChatsgoDir())

        mInfoViewModel = ChatsGoApp.infoViewModel

        // 记录页面事件
        AnalyticsLogger.logEventWithDefaults("Page_Sub", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData")

        // Each observer is bound to this activity's lifecycle and is removed on destroy. LiveData
        // also delivers the current value when an observer becomes active, so handlers see
        // whatever state the shared model already holds. Indices 0 to 5 pick the handler for each
        // stream.
        mInfoViewModel.deviceInfo.observe(this, FunctionObserver(3, ScanActivityHandler(this, 0)))

        mInfoViewModel.serviceReady.observe(this, FunctionObserver(3, ScanActivityHandler(this, 1)))

        mInfoViewModel.messageProgress.observe(this, FunctionObserver(3, ScanActivityHandler(this, 2)))

        mInfoViewModel.scanComplete.observe(this, FunctionObserver(3, ScanActivityHandler(this, 3)))

        mInfoViewModel.callLogProgress.observe(this, FunctionObserver(3, ScanActivityHandler(this, 4)))

        mInfoViewModel.serviceState.observe(this, FunctionObserver(3, ScanActivityHandler(this, 5)))
    }

    /**
     * BIND_AUTO_CREATE creates ScanService if needed, but connection results arrive later through
     * serviceConnection, so nothing in this method can rely on scanService yet.
     */
    override fun initData() {
        // 绑定服务
        bindService(Intent(this, ScanService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)

        // 初始化总数
        updateTotals()

        // 设置按钮监听
        binding.titleView.setBackOnClick(ScanActivityAction(this, 6))

        // Icons and their label texts get separate listener indices; the title back button and
        // system back go through their own callbacks.
        binding.ivServiceLinkSuccess.setOnClickListener(ScanClickListener(this, 5))
        binding.scanIvSelectAll.setOnClickListener(ScanClickListener(this, 6))
        binding.tvLinkServiceText.setOnClickListener(ScanClickListener(this, 7))
        binding.scanIvSelectMessage.setOnClickListener(ScanClickListener(this, 0))
        binding.tvScanMessagesText.setOnClickListener(ScanClickListener(this, 1))
        binding.scanIvSelectCallLog.setOnClickListener(ScanClickListener(this, 2))
        binding.tvScanFilesText.setOnClickListener(ScanClickListener(this, 3))
        binding.btCancalScan.setOnClickListener(ScanClickListener(this, 4))

        // Registering with the dispatcher routes system back to BackPressedCallback index 4.
        onBackPressedDispatcher.addCallback(BackPressedCallback(this, 4))
    }

    /**
     * Adds the figures of each selected category and shows them. For example, messages selected
     * with count 120 and size 4,000,000 plus call logs selected with 30 and 1,000,000 give 150 and
     * 5,000,000. With messages unselected, only the call-log figures are shown; a null selection
     * adds nothing.
     */
    fun updateTotals() {
        var totalCount: Int
        var totalSize: Long

        val messages = messageSelection
        if (isSelected(binding.scanIvSelectMessage) && messages != null) {
            totalCount = messages.count
            totalSize = messages.size
        } else {
            totalCount = 0
            totalSize = 0L
        }

        // Call logs add on top of whatever the message step left, including zero.
        if (isSelected(binding.scanIvSelectCallLog)) {
            val callLogs = callLogSelection
            if (callLogs != null) {
                totalCount += callLogs.count
                totalSize += callLogs.size
            }
        }

        // Each label is a string resource prefix followed by the value, and the size is formatted
        // by AppUtils.formatFileSize.
        binding.tvAllMessagesCount.text = "${getString(2131820909)}: $totalCount"
        binding.tvTotalSize.text = "${getString(2131820911)}: ${AppUtils.formatFileSize(totalSize)}"
        // This value always matches the two labels just written.
        totalSelection = CallLogProgress(totalCount, totalSize)
    }

    /**
     * If select-all is full or half, all three icons are cleared; otherwise all three are set. So
     * from the half state, one tap clears everything rather than filling it.
     */
    fun toggleSelectAll() {
        if (isSelected(binding.scanIvSelectAll) || binding.scanIvSelectAll.tag == 2131623965) {
            deselectViews(binding.scanIvSelectAll, binding.scanIvSelectMessage, binding.scanIvSelectCallLog)
        } else {
            selectViews(binding.scanIvSelectAll, binding.scanIvSelectMessage, binding.scanIvSelectCallLog)
        }
    }

    /**
     * Flips only the call-log icon, then sets select-all: half when exactly one row is selected,
     * full when both are, and cleared when neither is. Example: with messages selected and call
     * logs off, a tap selects both and select-all becomes full.
     */
    fun toggleCallLogAndMessage() {
        if (!isSelected(binding.scanIvSelectCallLog)) {
            selectViews(binding.scanIvSelectCallLog)
        } else if (isSelected(binding.scanIvSelectCallLog)) {
            deselectViews(binding.scanIvSelectCallLog)
        }

        if (isSelected(binding.scanIvSelectMessage) != isSelected(binding.scanIvSelectCallLog)) {
            // When exactly one of message or call log is selected, set select_all icon to "half" state
            binding.scanIvSelectAll.setImageResource(2131623965)
            binding.scanIvSelectAll.tag = 2131623965
            // This is set explicitly because the deselectViews call above may have just disabled
            // the button while the other row is still selected.
            binding.btCancalScan.isEnabled = true
            updateTotals()
        } else {
            if (isSelected(binding.scanIvSelectCallLog) && isSelected(binding.scanIvSelectMessage)) {
                selectViews(binding.scanIvSelectAll)
            } else if (!isSelected(binding.scanIvSelectMessage) && !isSelected(binding.scanIvSelectCallLog)) {
                deselectViews(binding.scanIvSelectAll)
            }
        }
    }

    /**
     * Works the same way as toggleCallLogAndMessage but for the message icon, with the same three
     * outcomes for select-all.
     */
    fun toggleMessage() {
        if (!isSelected(binding.scanIvSelectMessage)) {
            selectViews(binding.scanIvSelectMessage)
        } else if (isSelected(binding.scanIvSelectMessage)) {
            deselectViews(binding.scanIvSelectMessage)
        }

        if (isSelected(binding.scanIvSelectMessage) != isSelected(binding.scanIvSelectCallLog)) {
            // When exactly one of message or call log is selected, set select_all icon to "half" state
            binding.scanIvSelectAll.setImageResource(2131623965)
            binding.scanIvSelectAll.tag = 2131623965
            // This re-enables the button after a possible deselect, as in the call-log toggle.
            binding.btCancalScan.isEnabled = true
            updateTotals()
        } else {
            if (isSelected(binding.scanIvSelectMessage) && isSelected(binding.scanIvSelectCallLog)) {
                selectViews(binding.scanIvSelectAll)
            } else if (!isSelected(binding.scanIvSelectMessage) && !isSelected(binding.scanIvSelectCallLog)) {
                deselectViews(binding.scanIvSelectAll)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled, and only if AppConfig reports registration afterwards;
        // every other result goes to super alone.
        if (requestCode == 1 && AppConfig.isRegistered()) {
            AnalyticsLogger.logEventWithDefaults("Event_RegSucc", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData")
            (loadingDialog.value as ChoiceDialog).dismiss()
            (successDialog.value as ConfirmDialog).show()
        }
    }

    /**
     * The flags are cleared only when the service was connected, and unbinding happens only while
     * bound; resetting serviceBound prevents a second unbind. Because the view model is shared
     * through ChatsGoApp, scan state and progress are posted back to false and zero for the next
     * observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (serviceBound) {
            if (scanService != null) {
                FeatureFlags.enabled = false
                AppUtils.initialized = false
            }
            unbindService(serviceConnection)
            serviceBound = false
        }
        mInfoViewModel.scanComplete.postValue(false)
        mInfoViewModel.serviceReady.postValue(false)
        resetSelection()
    }

    /**
     * Icon and tag get the same resource ID so that isSelected can read the state from the tag.
     * Every call enables the cancel-scan button and recomputes totals, so a toggle may run
     * updateTotals more than once.
     */
    fun selectViews(vararg views: ImageView) {
        views.forEach { view ->
            view.setImageResource(2131623992)
            view.tag = 2131623992
        }
        binding.btCancalScan.isEnabled = true
        updateTotals()
    }

    /**
     * Writes a different ID from the selected one, so isSelected becomes false. The button is
     * always disabled here, and the toggle methods re-enable it in the half state.
     */
    fun deselectViews(vararg views: ImageView) {
        views.forEach { view ->
            view.setImageResource(2131165484)
            view.tag = 2131165484
        }
        binding.btCancalScan.isEnabled = false
        updateTotals()
    }

    /**
     * postValue delivers on the main thread later, so observers see the zeros after this call
     * returns rather than at once.
     */
    fun resetSelection() {
        mInfoViewModel.callLogProgress.postValue(CallLogProgress(0, 0L))
        mInfoViewModel.messageProgress.postValue(CallLogProgress(0, 0L))
    }
}
