/*
 * Shows data-transfer progress from the shared view model taken from ChatsGoApp. createBinding
 * requires thirteen child views but passes only the root and four of them to
 * ActivityTransferBinding. initView logs a view event and observes selection flags, message
 * progress and call-log progress, each through its own TransferActivityObserver index.
 */
package com.dalnetro.chatsgo.activity.phone

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import binding.ActivityTransferBinding
import app.connect.FunctionObserver
import app.connect.TransferActivityObserver
import app.transfer2.AnalyticsLogger
import com.dalnetro.chatsgo.ChatsGoApp
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.view.TitleView
import model.InfoViewModel

class TransferActivity : BaseActivity<ActivityTransferBinding>() {

    companion object {
        const val INITIAL_FLAG = 0
    }

    /**
     * Uses the same lookup pattern: missingId tracks the view being looked up, return@run abandons
     * the block at the first null, and the exception below names that resource. Lookups whose
     * result is discarded still make the binding fail when the view is absent.
     */
    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(2131427372, null, false)
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // instead of the missing-view error.
        val rootView = view as ConstraintLayout
        // 依次查找必需的子视图，缺失时记录其 ID 并抛出异常
        var missingId = 2131231522
        run {
            ViewBindings.findChildViewById<ImageView>(view, 2131231522) ?: return@run
            missingId = 2131231523
            ViewBindings.findChildViewById<ImageView>(view, 2131231523) ?: return@run
            missingId = 2131231524
            val llDownloadFileProgress = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231524) ?: return@run
            missingId = 2131231525
            val llScanContactsProgress = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131231525) ?: return@run
            missingId = 2131231526
            ViewBindings.findChildViewById<View>(view, 2131231526) ?: return@run
            missingId = 2131231527
            ViewBindings.findChildViewById<View>(view, 2131231527) ?: return@run
            missingId = 2131231528
            ViewBindings.findChildViewById<ProgressBar>(view, 2131231528) ?: return@run
            missingId = 2131231529
            ViewBindings.findChildViewById<ProgressBar>(view, 2131231529) ?: return@run
            missingId = 2131231530
            ViewBindings.findChildViewById<TitleView>(view, 2131231530) ?: return@run
            missingId = 2131231531
            val tvAlbumProgressText = ViewBindings.findChildViewById<TextView>(view, 2131231531) ?: return@run
            missingId = 2131231532
            val tvTransferProgress = ViewBindings.findChildViewById<TextView>(view, 2131231532) ?: return@run
            missingId = 2131231533
            ViewBindings.findChildViewById<TextView>(view, 2131231533) ?: return@run
            missingId = 2131231534
            ViewBindings.findChildViewById<TextView>(view, 2131231534) ?: return@run
            // This is a non-local return out of createBinding, so the throw is reached only after
            // a failed lookup.
            return ActivityTransferBinding(
                rootView,
                llDownloadFileProgress,
                llScanContactsProgress,
                tvAlbumProgressText,
                tvTransferProgress
            )
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * initView sets this to the same instance that ScanActivity posts reset values into from its
     * onDestroy.
     */
    lateinit var mInfoViewModel: InfoViewModel

    override fun initView() {
        // 记录传输页面事件
        AnalyticsLogger.logActionEvent("DataTransfer", "ViewTransferedData")

        // 获取iOS信息ViewModel
        mInfoViewModel = ChatsGoApp.infoViewModel

        // Observers follow this activity's lifecycle and receive current values on attach, so
        // figures already held in the shared model appear at once.
        mInfoViewModel.selectionFlags.observe(this, FunctionObserver(4, TransferActivityObserver(this, 0)))

        mInfoViewModel.messageProgress.observe(this, FunctionObserver(4, TransferActivityObserver(this, 1)))

        mInfoViewModel.callLogProgress.observe(this, FunctionObserver(4, TransferActivityObserver(this, 2)))
    }

    /**
     * Nothing happens here, because all wiring is in initView.
     */
    override fun initData() {
    }
}
