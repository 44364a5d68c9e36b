package app.binding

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
import com.dalnetro.chatsgo.view.TitleView
import com.dalnetro.chatsgo.view.banner.GoBanner

/**
 * View binding for activity_link (LinkActivity): the connect, find and transfer layouts, and in the
 * transfer layout its progress, failure and success parts.
 */
class ActivityLinkBinding(
    private val rootView: ConstraintLayout,
    @JvmField val titleView: TitleView,
    @JvmField val linkLayoutConnect: ConstraintLayout,
    @JvmField val linkBanner: GoBanner,
    @JvmField val linkConnectText: TextView,
    @JvmField val linkHelpText: TextView,
    @JvmField val linkLayoutFind: ConstraintLayout,
    @JvmField val linkFindBanner: GoBanner,
    @JvmField val linkFindRetry: Button,
    @JvmField val linkLayoutTransfer: ConstraintLayout,
    @JvmField val transferAnimView: ImageView,
    @JvmField val statusImage: ImageView,
    @JvmField val linkProgress: ProgressBar,
    @JvmField val statusText: TextView,
    @JvmField val linkLayoutTransferBottom: ConstraintLayout,
    @JvmField val linkProgressText: TextView,
    @JvmField val linkLayoutTransferFail: ConstraintLayout,
    @JvmField val retryButton: Button,
    @JvmField val linkLayoutTransferSuccess: ConstraintLayout,
    @JvmField val completeButton: Button,
    @JvmField val doneButton: Button
) : ViewBinding {

    /**
     * The root is fixed at bind time; callers reach the layout only through here.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLinkBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLinkBinding {
            // Inflated with the parent but not attached, so it still gets the parent's layout
            // params; it is added below only when asked.
            val root = inflater.inflate(R.layout.activity_link, parent, false)
            if (attachToParent) {
                // With a null parent, attachToParent true just leaves the root unattached.
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityLinkBinding {
            // id always holds the view being looked up, so when a look-up fails the message below
            // names that view.
            var id = R.id.link_title_view
            // return@run leaves the block at the first missing view; only a full set reaches the
            // return inside.
            run {
                val titleView = ViewBindings.findChildViewById<TitleView>(rootView, id) ?: return@run
                id = R.id.link_layout_connect
                val linkLayoutConnect = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.link_banner
                val linkBanner = ViewBindings.findChildViewById<GoBanner>(rootView, id) ?: return@run
                id = R.id.link_connect_text
                val linkConnectText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.link_help_text
                val linkHelpText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.link_layout_find
                val linkLayoutFind = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.link_find_banner
                val linkFindBanner = ViewBindings.findChildViewById<GoBanner>(rootView, id) ?: return@run
                id = R.id.link_find_retry
                val linkFindRetry = ViewBindings.findChildViewById<Button>(rootView, id) ?: return@run
                id = R.id.link_layout_transfer
                val linkLayoutTransfer = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.transfer_anim_view
                val transferAnimView = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.status_image
                val statusImage = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: return@run
                id = R.id.link_progress
                val linkProgress = ViewBindings.findChildViewById<ProgressBar>(rootView, id) ?: return@run
                id = R.id.status_text
                val statusText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.link_layout_transfer_bottom
                val linkLayoutTransferBottom = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.link_progress_text
                val linkProgressText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: return@run
                id = R.id.link_layout_transfer_fail
                val linkLayoutTransferFail = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.retry_button
                val retryButton = ViewBindings.findChildViewById<Button>(rootView, id) ?: return@run
                id = R.id.link_layout_transfer_success
                val linkLayoutTransferSuccess = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id) ?: return@run
                id = R.id.complete_button
                val completeButton = ViewBindings.findChildViewById<Button>(rootView, id) ?: return@run
                id = R.id.done_button
                val doneButton = ViewBindings.findChildViewById<Button>(rootView, id) ?: return@run
                // Throws ClassCastException if activity_link's root is not a ConstraintLayout.
                return ActivityLinkBinding(
                    rootView as ConstraintLayout, titleView, linkLayoutConnect, linkBanner, linkConnectText, linkHelpText, linkLayoutFind, linkFindBanner, linkFindRetry, linkLayoutTransfer, transferAnimView, statusImage, linkProgress, statusText, linkLayoutTransferBottom, linkProgressText, linkLayoutTransferFail, retryButton, linkLayoutTransferSuccess, completeButton, doneButton
                )
            }
            // Reached only when a look-up failed; getResourceName gives the full name, such as
            // package:id/link_banner.
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
