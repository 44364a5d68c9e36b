package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/**
 * View binding for activity_transfer (TransferActivity): the call-log row
 * (llDownloadFileProgress, whose count is tvTransferProgress) and the message row
 * (llScanContactsProgress, whose count is tvAlbumProgressText).
 */
class ActivityTransferBinding(
    private val rootView: ConstraintLayout,
    @JvmField val llDownloadFileProgress: ConstraintLayout,
    @JvmField val llScanContactsProgress: ConstraintLayout,
    @JvmField val tvAlbumProgressText: TextView,
    @JvmField val tvTransferProgress: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTransferBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityTransferBinding {
            // Inflated unattached so the parent only supplies layout params; it is added to the
            // parent below, and only when asked.
            val root = inflater.inflate(R.layout.activity_transfer, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityTransferBinding {
            // id always holds the view being looked up, so when a lookup misses and the run block
            // is left, the error names that view.
            var id = R.id.ll_download_file_progress
            run {
                val llDownloadFileProgress = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.ll_scan_contacts_progress
                val llScanContactsProgress = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.tv_album_progress_text
                val tvAlbumProgressText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.tv_transfer_progress
                val tvTransferProgress = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                // The root must be a ConstraintLayout; any other root throws ClassCastException.
                return ActivityTransferBinding(
                    rootView as ConstraintLayout, llDownloadFileProgress, llScanContactsProgress,
                    tvAlbumProgressText, tvTransferProgress
                )
            }
            // Reached only when one of the lookups above returned null.
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
