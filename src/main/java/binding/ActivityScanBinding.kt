package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.GrayConstraintLayout
import com.dalnetro.chatsgo.view.TitleView

/**
 * View binding for activity_scan (ScanActivity): the select icons of all items, messages and call
 * logs, their count texts and loading marks, the totals and the transfer button in its grey-able
 * bar.
 */
class ActivityScanBinding(
    private val rootView: ConstraintLayout,
    @JvmField val background: GrayConstraintLayout,
    @JvmField val btCancalScan: Button,
    @JvmField val ivServiceLinkSuccess: ImageView,
    @JvmField val scanIvSelectAll: ImageView,
    @JvmField val scanIvSelectCallLog: ImageView,
    @JvmField val scanIvSelectMessage: ImageView,
    @JvmField val pbServiceLoadingIcon: ProgressBar,
    @JvmField val pbLinkServiceLoadingIcon: ProgressBar,
    @JvmField val titleView: TitleView,
    @JvmField val tvAllFilesCount: TextView,
    @JvmField val tvAllMessagesCount: TextView,
    @JvmField val tvIosDeviceNameText: TextView,
    @JvmField val tvLinkServiceText: TextView,
    @JvmField val tvScanFilesText: TextView,
    @JvmField val tvScanMessagesText: TextView,
    @JvmField val tvTotalSize: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityScanBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityScanBinding {
            // Inflated without attaching, so bind() sees the layout's own root.
            val root = inflater.inflate(R.layout.activity_scan, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityScanBinding {
            // id always holds the view being looked up, so the error below names the first missing
            // one.
            var id = R.id.scan_background
            // A return@run on any missing view leaves the block and falls through to the throw.
            // Success returns from bind directly.
            run {
                // Lookups follow the constructor order, and the first null stops the rest.
                val background = ViewBindings.findChildViewById<GrayConstraintLayout>(rootView, id) ?: return@run
                id = R.id.bt_cancal_scan
                val btCancalScan = ViewBindings.findChildViewById<Button>(rootView, id) ?: return@run
                id = R.id.iv_service_link_success
                val ivServiceLinkSuccess = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.scan_iv_select_all
                val scanIvSelectAll = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.scan_iv_select_call_log
                val scanIvSelectCallLog = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.scan_iv_select_message
                val scanIvSelectMessage = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.pb_service_loading_icon
                val pbServiceLoadingIcon = ViewBindings.findChildViewById<ProgressBar>(rootView, id) ?: return@run
                id = R.id.pb_link_service_loading_icon
                val pbLinkServiceLoadingIcon = ViewBindings.findChildViewById<ProgressBar>(rootView, id) ?: return@run
                id = R.id.scan_title_view
                val titleView = ViewBindings.findChildViewById<TitleView>(rootView, id) ?: return@run
                id = R.id.tv_all_files_count
                val tvAllFilesCount = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_all_messages_count
                val tvAllMessagesCount = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_ios_device_name_text
                val tvIosDeviceNameText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_link_service_text
                val tvLinkServiceText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_scan_files_text
                val tvScanFilesText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_scan_messages_text
                val tvScanMessagesText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_total_size
                val tvTotalSize = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                // The cast throws if activity_scan's root is not a ConstraintLayout.
                return ActivityScanBinding(
                    rootView as ConstraintLayout, background, btCancalScan, ivServiceLinkSuccess,
                    scanIvSelectAll, scanIvSelectCallLog, scanIvSelectMessage, pbServiceLoadingIcon,
                    pbLinkServiceLoadingIcon, titleView, tvAllFilesCount, tvAllMessagesCount,
                    tvIosDeviceNameText, tvLinkServiceText, tvScanFilesText, tvScanMessagesText, tvTotalSize
                )
            }
            // Reached only when a lookup returned null. id is that view's id.
            val missingId = rootView.resources.getResourceName(id)
            // Same exception and message as TextQuadBinding and UpdateActivityBinding.
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
