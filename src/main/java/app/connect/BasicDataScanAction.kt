/*
 * Builds the dialogs for the basic-data scan screen and runs the actions those dialogs lead to,
 * with the integer mode choosing one branch for each instance. The dialog modes are 0, 1, 2, 3 and
 * any value outside 0–6, and they return the built dialog. The action modes 4, 5 and 6 act on the
 * activity and return Unit. Dialogs lead into actions by passing a new instance of this class as a
 * button listener: mode 1 leads to the free-space check in mode 5, mode 3 leads to mode 6, and the
 * fallback mode leads to mode 4, which finishes the activity.
 */
package app.connect

import android.content.Intent
import android.os.StatFs
import android.view.View
import android.widget.Button
import app.common.GeneralUtils
import app.transfer.TrackingCallback
import app.transfer2.AnalyticsLogger
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import dialog.ChoiceDialog
import dialog.ConfirmDialog

/**
 * Actions and dialog factories for BasicDataScanActivity, selected by [mode].
 */
class BasicDataScanAction(
    val activity: BasicDataScanActivity,
    val mode: Int
) : () -> Any {
    /**
     * Every call builds a new dialog, so a caller that needs one shared dialog must keep the
     * returned value itself.
     */
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                val dlg = ConfirmDialog(activity)
                dlg.setTexts(
                    activity.getString(2131820882),
                    activity.getString(2131820948),
                    activity.getString(2131820867)
                )
                (dlg.binding.cancelButton as Button).setVisibility(View.GONE)
                // The cancel button is hidden, so this dialog shows only the remaining button.
                // Both listeners are TrackingCallback instances, so neither leads on to another
                // mode of this class.
                dlg.setButtonListeners(
                    TrackingCallback(14),
                    TrackingCallback(15)
                )
                return dlg
            }
            1 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                AnalyticsLogger.logActionEvent("DataScanning", "Click_Transfer")
                val dlg = ConfirmDialog(activity)
                dlg.setTexts(
                    activity.getString(2131820642),
                    activity.getString(2131820948),
                    activity.getString(2131820913)
                )
                // The second listener is mode 5, so that button runs the free-space check before
                // LinkActivity can be opened.
                dlg.setButtonListeners(
                    TrackingCallback(10),
                    BasicDataScanAction(activity, 5)
                )
                return dlg
            }
            2 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                val dlg = ChoiceDialog(activity)
                dlg.setFirstAction(TrackingCallback(11))
                dlg.setAction(1, TrackingCallback(12))
                dlg.setCancelAction(TrackingCallback(13))
                return dlg
            }
            3 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                val dlg = ConfirmDialog(activity)
                // This is the only confirm dialog here whose icon is hidden.
                dlg.binding.ivIcon.setVisibility(View.GONE)
                dlg.setTexts(
                    activity.getString(2131820690),
                    activity.getString(2131820948),
                    activity.getString(2131820873)
                )
                // The second listener is mode 6, which hands control to
                // activity.onConnectClicked().
                dlg.setButtonListeners(
                    TrackingCallback(16),
                    BasicDataScanAction(activity, 6)
                )
                return dlg
            }
            4 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                activity.finish()
            }
            5 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                AnalyticsLogger.logActionEvent("DataScanning", "Click_StartTransfer")
                val statFs = StatFs(activity.getDataDir().getAbsolutePath())
                // Free space is the available block count times the block size of the file system
                // holding the app's data directory. For example, 100,000 blocks of 4,096 bytes
                // give 409,600,000 bytes.
                val freeBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()
                val msg = GeneralUtils.concatLong("\u5269\u4f59\u7a7a\u95f4\uff1a", freeBytes)
                System.out.println(msg)
                // The threshold of 524,288,000 bytes is 500 × 1024 × 1024. The example above falls
                // below it, so the storage dialog appears instead of LinkActivity. An exactly
                // equal amount also counts as too little, because the test is strictly greater.
                // The isShowing check stops repeated taps from showing the same dialog twice.
                if (freeBytes > 524288000L) {
                    activity.startActivity(Intent(activity, LinkActivity::class.java))
                } else if (!activity.storageDialog.value.isShowing()) {
                    activity.storageDialog.value.show()
                }
            }
            6 -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                activity.onConnectClicked()
            }
            else -> {
                val v = BasicDataScanActivity.DEFAULT_FLAG
                // The fallback catches every mode other than 0–6, including negative values.
                AnalyticsLogger.logActionEvent("DataScanning", "ScanningClickReturn")
                val dlg = ConfirmDialog(activity)
                dlg.setTexts(
                    activity.getString(2131820641),
                    activity.getString(2131820948),
                    activity.getString(2131820867)
                )
                // The second listener is mode 4, so that button closes the activity.
                dlg.setButtonListeners(
                    TrackingCallback(9),
                    BasicDataScanAction(activity, 4)
                )
                return dlg
            }
        }
        // The action modes 4, 5 and 6 end here with Unit, because every dialog mode has already
        // returned its dialog.
        return Unit
    }
}
