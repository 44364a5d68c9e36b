/*
 * Sets the select-all checkbox on the basic-data scan screen from the scan manager's current
 * categories. It chooses between the unselected, fully selected and half-selected icons, and it
 * logs the scan type when every category is fully selected. It then refreshes the activity's
 * totals.
 */
package app.connect

import app.transfer2.AnalyticsLogger
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import model.FileType
import model.SelectState

class SelectAllUpdater(val activity: BasicDataScanActivity) {

    /** Updates the select-all icon from how many non-empty categories are fully selected. */
    fun updateSelectAllIcon(selectState: SelectState, scanType: FileType) {
        val v = BasicDataScanActivity.DEFAULT_FLAG
        val items = activity.getScanManager().categories.value
        var selectAllCount = 0
        var activeCount = 0
        // A null list leaves both counts at 0, which shows the unselected icon.
        if (items != null) {
            for (item in items) {
                // Every category whose state is SELECT_ALL is counted, even one with no files.
                // Only categories with at least one file count as active.
                if (item.selectState == SelectState.SELECT_ALL) {
                    selectAllCount++
                }
                if (item.fileCount > 0) {
                    activeCount++
                }
            }
        }
        if (selectAllCount == 0) {
            activity.binding.scanIvSelectAll.setImageResource(R.drawable.check_box_unselect)
            activity.binding.scanIvSelectAll.setTag(R.drawable.check_box_unselect)
        } else if (selectAllCount == activeCount) {
            activity.binding.scanIvSelectAll.setImageResource(R.mipmap.check_box_select)
            activity.binding.scanIvSelectAll.setTag(R.mipmap.check_box_select)
            val analyticsInstance = AnalyticsLogger.getAnalyticsInstance()
            AnalyticsLogger.logEventWithParams(
                "info_TransferSelectDataType", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData",
                WifiP2pUtils.scanTypeToString(scanType)
            )
        } else {
            activity.binding.scanIvSelectAll.setImageResource(R.mipmap.check_box_half)
            activity.binding.scanIvSelectAll.setTag(R.mipmap.check_box_half)
        }
        // The totals are refreshed in every branch, after the icon has been set.
        activity.refreshTotals()
    }
}
