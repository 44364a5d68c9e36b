/*
 * Carries out one step of the link screen's state changes, chosen by the action number given at
 * construction. Actions 0 and 1 start a DataTransferThread and store it in transferThread, and
 * action 1 also switches the screen to the transferring state with a fresh MobileTrans instance.
 * That thread posts actions 2 and 3 to show the failure or success layout. Action 4 restarts the
 * connection, 5 starts the USB thread or shows connecting if it is already running, 6 shows the
 * find layout, and any other value shows a toast. The actions that change views are run on the
 * main thread through runOnUiThread or View.postDelayed.
 */
package app.connect

import android.view.View
import app.binding.ActivityLinkBinding
import app.transfer2.MmsSmsUtils
import app.transfer2.UsbIosConnector
import com.Ralbebex.MobileTrans
import com.bumptech.glide.Glide
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.LinkActivity

class LinkStateRunnable(
    private val activity: LinkActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val initState = LinkActivity.INIT_STATE
                val host = activity
                // Unlike action 1, this reuses whatever MobileTrans the activity already holds. If
                // that is null, DataTransferThread ends up on its failure path.
                val thread = DataTransferThread(host, host.mobileTrans)
                host.transferThread = thread
                thread.start()
                return
            }
            1 -> {
                val host = activity
                val initState = LinkActivity.INIT_STATE
                val progress = (host.binding as ActivityLinkBinding).linkProgress
                progress.setVisibility(View.GONE)
                // The progress bar is hidden even when the activity is destroyed, but nothing else
                // happens in that case.
                if (!host.isDestroyed()) {
                    // transferring is set true here, and DataTransferThread sets it false once a
                    // transfer attempt ends.
                    host.transferring = true
                    val statusText = (host.binding as ActivityLinkBinding).statusText
                    statusText.setText("Transferring...")
                    val requestManager = Glide.with(host)
                    requestManager.asGif().load(R.drawable.link_transferring).into(
                        (host.binding as ActivityLinkBinding).statusImage
                    )
                    val transferLayout = (host.binding as ActivityLinkBinding).linkLayoutTransfer
                    host.showLayout(transferLayout)
                    val bottomLayout = (host.binding as ActivityLinkBinding).linkLayoutTransferBottom
                    host.runOnUiThread(ViewVisibilityRunnable(host, bottomLayout, 1))
                    // The shared instance is fetched and given the activity as callback before the
                    // thread starts, so callbacks from this transfer reach this screen.
                    val instance = MobileTrans.getInstance()
                    host.mobileTrans = instance
                    instance?.setmCallBack(host)
                    val thread = DataTransferThread(host, host.mobileTrans)
                    host.transferThread = thread
                    thread.start()
                }
                return
            }
            2 -> {
                val initState = LinkActivity.INIT_STATE
                val host = activity
                val statusText = (host.binding as ActivityLinkBinding).statusText
                statusText.setText(host.getString(2131820875))
                val requestManager = Glide.with(host)
                requestManager.load(2131624002).into(
                    (host.binding as ActivityLinkBinding).statusImage
                )
                val failLayout = (host.binding as ActivityLinkBinding).linkLayoutTransferFail
                host.runOnUiThread(ViewVisibilityRunnable(host, failLayout, 1))
                val retryButton = (host.binding as ActivityLinkBinding).retryButton
                // The failure state wires the retry button to LinkClickListener action 2,
                // replacing any earlier listener.
                retryButton.setOnClickListener(LinkClickListener(host, 2))
                return
            }
            3 -> {
                val initState = LinkActivity.INIT_STATE
                val host = activity
                val statusText = (host.binding as ActivityLinkBinding).statusText
                statusText.setText(host.getString(2131820877))
                val requestManager = Glide.with(host)
                requestManager.load(2131624004).into(
                    (host.binding as ActivityLinkBinding).statusImage
                )
                val successLayout = (host.binding as ActivityLinkBinding).linkLayoutTransferSuccess
                host.runOnUiThread(ViewVisibilityRunnable(host, successLayout, 1))
                val completeButton = (host.binding as ActivityLinkBinding).completeButton
                // The success state wires completeButton to open the transfer screen and
                // doneButton to return to the main screen and finish this one.
                completeButton.setOnClickListener(LinkClickListener(host, 0))
                val doneButton = (host.binding as ActivityLinkBinding).doneButton
                doneButton.setOnClickListener(LinkClickListener(host, 1))
                return
            }
            4 -> {
                val initState = LinkActivity.INIT_STATE
                activity.restartConnection()
                return
            }
            5 -> {
                val host = activity
                val initState = LinkActivity.INIT_STATE
                val connector = UsbIosConnector
                val started = UsbIosConnector.threadStarted
                // If the USB thread is already running, only the connecting view is shown, so a
                // second thread is never started from here.
                if (started) {
                    host.showConnecting()
                } else {
                    connector.startUsbThread(host)
                }
                return
            }
            6 -> {
                val host = activity
                val findLayout = (host.binding as ActivityLinkBinding).linkLayoutFind
                // Reached after a connect result of 102 from DataTransferThread.
                host.showLayout(findLayout)
                return
            }
            else -> {
                // Every action number outside 0 to 6 lands here and only shows a failure toast.
                MmsSmsUtils.showToast(activity, "连接IOS设备失败")
                return
            }
        }
    }
}
