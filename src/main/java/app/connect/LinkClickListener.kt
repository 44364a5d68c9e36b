/*
 * Handles buttons on the link screen by action number: 0 opens the transfer screen, 1 returns to
 * the main screen and closes this one, 2 retries after a failed transfer, 3 shows the activity's
 * dialog, and any other value starts a new transfer. LinkStateRunnable wires actions 0 and 1 to
 * the success layout's buttons and action 2 to the retry button.
 */
package app.connect

import android.view.View
import app.binding.ActivityLinkBinding
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.activity.phone.TransferActivity

class LinkClickListener(
    private val activity: LinkActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val initState = LinkActivity.INIT_STATE
                MmsSmsUtils.launchActivity(activity, TransferActivity::class.java)
                return
            }
            1 -> {
                val initState = LinkActivity.INIT_STATE
                val host = activity
                MmsSmsUtils.launchActivity(host, MainActivity::class.java)
                host.finish()
                return
            }
            2 -> {
                val host = activity
                // A retry clears transferSuccess and posts WaitDevice with postValue, which may be
                // called off the main thread. 1500 ms later it runs LinkStateRunnable action 4,
                // which calls restartConnection.
                host.transferSuccess = false
                val viewModel = host.mInfoViewModel
                viewModel.deviceWaitState.postValue(DeviceWaitState.WaitDevice)
                val retryButton = (host.binding as ActivityLinkBinding).retryButton
                retryButton.postDelayed(LinkStateRunnable(host, 4), 1500L)
                return
            }
            3 -> {
                val initState = LinkActivity.INIT_STATE
                val host = activity
                // The isShowing check keeps repeated taps from calling show on a dialog that is
                // already visible.
                if (!host.dialog.isShowing()) {
                    host.dialog.show()
                }
                return
            }
            else -> {
                val host = activity
                host.alreadyTransferred = false
                val transferLayout = (host.binding as ActivityLinkBinding).linkLayoutTransfer
                host.showLayout(transferLayout)
                val bottomLayout = (host.binding as ActivityLinkBinding).linkLayoutTransferBottom
                host.runOnUiThread(ViewVisibilityRunnable(host, bottomLayout, 1))
                val animView = (host.binding as ActivityLinkBinding).transferAnimView
                animView.postDelayed(LinkStateRunnable(host, 0), 1000L)
                return
            }
        }
    }
}
