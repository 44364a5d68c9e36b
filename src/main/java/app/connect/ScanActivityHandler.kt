/*
 * Applies LiveData values to the scan screen, with the integer mode choosing which value one
 * instance handles. Modes 1 and 3 track the loading state of call logs and messages through
 * activity.permissionGranted and activity.scanning. When both flags become true, scanning is
 * reported as finished. Modes 2 and 4 fill in the message and call-log count texts, store the
 * progress values and call updateTotals(). Mode 0 locks or unlocks the selection controls, and the
 * fallback mode stores the pending flag.
 */
package app.connect

import android.view.View
import app.binding.ScanScreenBinding
import app.binding.callLogLoading
import app.binding.callLogText
import app.binding.messageLoading
import app.binding.messageText
import app.binding.scanIvSelectContacts
import app.binding.startButton
import app.binding.transferButton
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.activity.phone.ScanActivity
import model.CallLogProgress

/**
 * Observer/callback for ScanActivity LiveData; [mode] selects which value is handled.
 */
class ScanActivityHandler(
    val activity: ScanActivity,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                val isSelectingContacts = data as Boolean
                val v = ScanActivity.semInitDefault
                // When the value is true, all three selectors are cleared, the start button is
                // disabled and the transfer button is grayed and made unclickable. When it is
                // false, only the transfer button is restored, and the start button keeps whatever
                // state it had.
                if (isSelectingContacts) {
                    activity.deselectViews(
                        (activity.binding as ScanScreenBinding).scanIvSelectContacts,
                        (activity.binding as ScanScreenBinding).scanIvSelectMessage,
                        (activity.binding as ScanScreenBinding).scanIvSelectCallLog
                    )
                    (activity.binding as ScanScreenBinding).startButton.setEnabled(false)
                    (activity.binding as ScanScreenBinding).transferButton.setGray(true)
                    (activity.binding as ScanScreenBinding).transferButton.setNoClick(true)
                } else {
                    (activity.binding as ScanScreenBinding).transferButton.setGray(false)
                    (activity.binding as ScanScreenBinding).transferButton.setNoClick(false)
                }
            }
            1 -> {
                val isLoading = data as Boolean
                val v = ScanActivity.semInitDefault
                // While call logs load, permissionGranted stays false. It becomes true when
                // loading ends, and the spinner is hidden at the same moment.
                activity.permissionGranted = !isLoading
                (activity.binding as ScanScreenBinding).callLogLoading.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
                // Mode 3 runs the same check, so whichever scan finishes second posts finishScan.
                // For example, if call logs finish first, nothing happens until messages finish.
                // Each later false value on either flag can trigger the check again.
                if (activity.permissionGranted && activity.scanning) {
                    activity.infoViewModel.finishScan.postValue(false)
                    AnalyticsLogger.logActionEvent("DataScanning", "FinishScanning")
                }
            }
            2 -> {
                val progress = data as CallLogProgress
                val v = ScanActivity.semInitDefault
                val tv = (activity.binding as ScanScreenBinding).messageText
                val template = activity.getString(2131820932)
                // Each "xx" in the template becomes the item count and each "yy" becomes the
                // formatted size. A count of 120 replaces every "xx" with 120.
                tv.text = template
                    .replace("xx", progress.count.toString())
                    .replace("yy", MmsSmsUtils.formatFileSize(progress.size).toString())
                activity.messageSelection = progress
                // Storing the progress before calling updateTotals() lets the totals use the new
                // message selection.
                activity.updateTotals()
            }
            3 -> {
                val isScanning = data as Boolean
                val v = ScanActivity.semInitDefault
                // The flag is stored inverted, so scanning is true once message loading has ended.
                activity.scanning = !isScanning
                (activity.binding as ScanScreenBinding).messageLoading.setVisibility(if (isScanning) View.VISIBLE else View.GONE)
                if (activity.permissionGranted && activity.scanning) {
                    activity.infoViewModel.finishScan.postValue(false)
                    AnalyticsLogger.logActionEvent("DataScanning", "FinishScanning")
                }
            }
            4 -> {
                val progress = data as CallLogProgress
                val v = ScanActivity.semInitDefault
                val tv = (activity.binding as ScanScreenBinding).callLogText
                val template = activity.getString(2131820932)
                tv.text = template
                    .replace("xx", progress.count.toString())
                    .replace("yy", MmsSmsUtils.formatFileSize(progress.size).toString())
                activity.callLogSelection = progress
                // This mirrors mode 2, but it fills in the call-log text and stores
                // callLogSelection.
                activity.updateTotals()
            }
            else -> {
                val isPending = data as Boolean
                val v = ScanActivity.semInitDefault
                // Every mode above 4, and any negative mode, ends here. A null value would fail
                // the Boolean cast.
                activity.pendingScan = isPending
            }
        }
    }
}
