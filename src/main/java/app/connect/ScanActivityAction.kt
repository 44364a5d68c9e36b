/*
 * Builds the dialogs for the scan screen and runs the actions they lead to, with the integer mode
 * choosing one branch for each instance. Modes 0–3 return a dialog. Modes 4 and 5 and the fallback
 * act on the activity and return Unit. Mode 0 leads to mode 4, which finishes the activity, and
 * mode 2 leads to mode 5. Mode 5 checks free storage, then publishes the selection totals and
 * flags to infoViewModel before opening LinkActivity.
 */
package app.connect

import android.content.Intent
import android.os.StatFs
import android.view.View
import android.widget.Button
import app.binding.ScanScreenBinding
import app.transfer.TrackingCallback
import app.common.GeneralUtils
import app.transfer2.AnalyticsLogger
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.activity.phone.ScanActivity
import dialog.ChoiceDialog
import dialog.ConfirmDialog

/**
 * Actions and dialog factories for ScanActivity, selected by [mode].
 */
class ScanActivityAction(
    val activity: ScanActivity,
    val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                val v = ScanActivity.semInitDefault
                AnalyticsLogger.logActionEvent("DataScanning", "ScanningClickReturn")
                val dlg = ConfirmDialog(activity)
                dlg.setTexts(
                    activity.getString(2131820641),
                    activity.getString(2131820948),
                    activity.getString(2131820867)
                )
                // The second listener is mode 4, so that button closes the scan screen.
                dlg.setButtonListeners(
                    TrackingCallback(26),
                    ScanActivityAction(activity, 4)
                )
                return dlg
            }
            1 -> {
                val v = ScanActivity.semInitDefault
                val dlg = ConfirmDialog(activity)
                dlg.setTexts(
                    activity.getString(2131820882),
                    activity.getString(2131820948),
                    activity.getString(2131820867)
                )
                (dlg.binding.cancelButton as Button).setVisibility(View.GONE)
                // The cancel button is hidden, leaving one visible button. Both listeners are
                // tracking callbacks, so neither leads on to another mode.
                dlg.setButtonListeners(
                    TrackingCallback(28),
                    TrackingCallback(29)
                )
                return dlg
            }
            2 -> {
                val v = ScanActivity.semInitDefault
                AnalyticsLogger.logActionEvent("DataScanning", "Click_Transfer")
                val dlg = ConfirmDialog(activity)
                dlg.setTexts(
                    activity.getString(2131820896),
                    activity.getString(2131820948),
                    activity.getString(2131820913)
                )
                // The second listener is mode 5, so that button runs the free-space check and, if
                // there is enough space, the hand-off to LinkActivity.
                dlg.setButtonListeners(
                    TrackingCallback(27),
                    ScanActivityAction(activity, 5)
                )
                return dlg
            }
            3 -> {
                val v = ScanActivity.semInitDefault
                val dlg = ChoiceDialog(activity)
                dlg.setFirstAction(AnalyticsClickAction(0))
                dlg.setAction(1, AnalyticsClickAction(1))
                dlg.setCancelAction(AnalyticsClickAction(2))
                return dlg
            }
            4 -> {
                val v = ScanActivity.semInitDefault
                activity.finish()
            }
            5 -> {
                val v = ScanActivity.semInitDefault
                AnalyticsLogger.logActionEvent("DataScanning", "Click_StartTransfer")
                val statFs = StatFs(activity.getDataDir().getAbsolutePath())
                // Free space is the available block count times the block size on the data
                // directory's file system. For example, 200,000 blocks of 4,096 bytes give
                // 819,200,000 bytes, which passes the check.
                val freeBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()
                val msg = GeneralUtils.concatLong("\u5269\u4f59\u7a7a\u95f4\uff1a", freeBytes)
                System.out.println(msg)
                // The threshold of 524,288,000 bytes is 500 × 1024 × 1024, and the test is
                // strictly greater. When space is too low, the activity's confirmDialog is shown,
                // unless it is already showing.
                if (freeBytes > 524288000L) {
                    // The totals and flags are posted before startActivity(), so the view model
                    // already holds them when LinkActivity is launched.
                    activity.infoViewModel.sumScanItem.postValue(activity.totalSelection)
                    // The flags form a bit mask: bit 1 means call logs are selected and bit 2
                    // means messages are selected. Both selected gives 3, only messages gives 2,
                    // and neither gives 0.
                    var flags = 0
                    if (ScanActivity.isSelected((activity.binding as ScanScreenBinding).scanIvSelectCallLog)) {
                        flags = 1
                    }
                    if (ScanActivity.isSelected((activity.binding as ScanScreenBinding).scanIvSelectMessage)) {
                        flags = flags or 2
                    }
                    activity.infoViewModel.selectionFlags.postValue(flags)
                    activity.startActivity(Intent(activity, LinkActivity::class.java))
                } else if (!(activity.confirmDialog.value as ConfirmDialog).isShowing()) {
                    (activity.confirmDialog.value as ConfirmDialog).show()
                }
            }
            else -> {
                val v = ScanActivity.semInitDefault
                // Every mode above 5, and any negative mode, only shows the wait dialog, and only
                // if it is not already showing.
                if (!(activity.waitDialog.value as ConfirmDialog).isShowing()) {
                    (activity.waitDialog.value as ConfirmDialog).show()
                }
            }
        }
        return Unit
    }
}
