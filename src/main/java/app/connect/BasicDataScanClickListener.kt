/*
 * Handles clicks on the basic-data scan screen, with the integer mode fixing what one listener
 * instance does. Mode 0 shows the activity's confirm dialog, mode 1 restarts scanning from a clean
 * state, and modes 2 and 3 both toggle select-all. Every other mode runs the transfer path. That
 * path logs the click and the battery level, then either asks for registration through the choice
 * dialog or hands over to checkBatteryThenProceed(). The transfer path depends on
 * activity.isScanning, which BasicDataScanListUpdater mode 0 keeps current.
 */
package app.connect

import android.os.BatteryManager
import android.view.View
import app.binding.ListScreenBinding
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity

/**
 * Click listener for BasicDataScanActivity views, selected by [mode].
 * mode 1 = refresh, other modes above 3 = transfer.
 */
class BasicDataScanClickListener(
    val activity: BasicDataScanActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val viewId = BasicDataScanActivity.DEFAULT_FLAG
                // Checking isShowing first keeps a repeated tap from showing the dialog twice.
                if (!activity.confirmDialog.value.isShowing()) {
                    activity.confirmDialog.value.show()
                }
            }
            1 -> {
                val viewId = BasicDataScanActivity.DEFAULT_FLAG
                // During the rescan, the action button is disabled and the root layout is grayed
                // and made unclickable.
                AnalyticsLogger.logEventWithDefaults(
                    "Click_Refresh", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32
                )
                (activity.binding as ListScreenBinding).actionButton.setEnabled(false)
                (activity.binding as ListScreenBinding).rootLayout.setGray(true)
                (activity.binding as ListScreenBinding).rootLayout.setNoClick(true)
                activity.getScanManager().reload()
                // The tag is set to the same drawable id as the image, so other code can read the
                // select-all state from the view's tag.
                activity.binding.scanIvSelectAll.setImageResource(R.drawable.check_box_unselect)
                activity.binding.scanIvSelectAll.setTag(R.drawable.check_box_unselect)
                // The adapter is given the reloaded categories directly and redrawn in full,
                // rather than through a diffed list.
                activity.adapter.items = activity.getScanManager().categories.value
                activity.adapter.notifyDataSetChanged()
                // The earlier scan job is cancelled before the totals are refreshed and
                // startAllScan() runs, so its results do not mix with the new scan.
                activity.scanJob?.cancel()
                activity.refreshTotals()
                activity.startAllScan()
            }
            2 -> {
                val viewId = BasicDataScanActivity.DEFAULT_FLAG
                activity.toggleSelectAll()
            }
            3 -> {
                val viewId = BasicDataScanActivity.DEFAULT_FLAG
                activity.toggleSelectAll()
            }
            else -> {
                val viewId = BasicDataScanActivity.DEFAULT_FLAG
                val analyticsInstance = AnalyticsLogger.getAnalyticsInstance()
                AnalyticsLogger.logEventWithDefaults(
                    "Click_Transfer", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32
                )
                // Property 4 is BatteryManager.BATTERY_PROPERTY_CAPACITY, the remaining charge as
                // a percentage, which is logged as text.
                val batteryManager = activity.getSystemService("batterymanager") as BatteryManager
                AnalyticsLogger.logEventWithParams(
                    "info_Power", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData",
                    batteryManager.getIntProperty(4).toString()
                )
                // Registration is asked for only while isScanning is true and the app is not
                // registered. In every other case, the battery check decides whether the transfer
                // goes ahead.
                if (activity.isScanning && !AppConfig.isRegistered()) {
                    AnalyticsLogger.logActionEvent("DataScanning", "SMSRegister_Tip")
                    AnalyticsLogger.logEventWithDefaults(
                        "Page_Sub", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32
                    )
                    activity.choiceDialog.value.show()
                } else {
                    activity.checkBatteryThenProceed()
                }
            }
        }
    }
}
