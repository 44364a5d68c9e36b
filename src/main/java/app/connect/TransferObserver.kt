/*
 * Reacts to the transfer view model's LiveData signals for the transfer screen, with one branch
 * for each kind. Rate updates refresh the remaining-time text, and category lists refresh the list
 * adapter. End, socket error, lack of space, stop and timeout each open TransferCompleteActivity
 * with a type extra, then stop the Wi-Fi P2P transfer and finish this activity. Before that, most
 * of these branches detach the other outcome observers, so a later signal cannot open a second
 * complete screen. Kind 6 only detaches observers.
 */
package app.connect

import android.content.Intent
import android.util.Log
import app.adapter.TransferItemAdapter
import app.binding.RecyclerPanelBinding
import app.transfer2.AnalyticsLogger
import app.transfer2.DurationFormatter
import app.transfer2.MmsSmsUtils
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity
import com.dalnetro.chatsgo.activity.phone.TransferCompleteActivity
import model.ScanCategory

class TransferObserver(private val activity: BasicTransferActivity, private val kind: Int): Function1<Any?, Unit> {
    
    override fun invoke(data: Any?) {
        when (kind){
            0->{
                val value = data as Long?
                val sentSize = activity.fileScanViewModel().periodSentSize.value as Long?
                // No rate yet (or none measured) leaves the remaining time as shown.
                if (sentSize != null && sentSize >= 0L && value != null && value > 0L) {
                    // remainingSize is a running total kept on the activity: each call subtracts
                    // the periodSentSize value it reads at that moment.
                    activity.remainingSize -= sentSize
                    // The value > 0 check above keeps this from dividing by zero. Example:
                    // remainingSize 10,000,000 minus 2,000,000 sent leaves 8,000,000, and dividing
                    // by a value of 400,000 gives 20, which formatDuration turns into text.
                    val remainingTime = activity.remainingSize / value
                    // Once remainingSize has dropped below zero, the quotient is negative and the
                    // text stays as it was, but the logs below still run.
                    if (remainingTime >= 0L) {
                        (activity.binding as RecyclerPanelBinding).textTwo.text =
                            String.format(activity.getString(R.string.transferring_remaining_time), DurationFormatter.formatDuration(remainingTime))
                    }
                    val sentSizeText = MmsSmsUtils.formatFileSize(sentSize)
                    Log.e(activity.logTag, "周期发送大小 $sentSize => $sentSizeText")
                    val remainingSizeText = MmsSmsUtils.formatFileSize(activity.remainingSize)
                    Log.e(activity.logTag, "剩余发送大小 ${activity.remainingSize} => $remainingSizeText")
                    val formatDuration = DurationFormatter.formatDuration(remainingTime)
                    Log.e(activity.logTag, "剩余发送时间 $remainingTime => $formatDuration")
                }
            }
            1-> {
                val list = data as List<ScanCategory>?
                if (!list.isNullOrEmpty()){
                    // Each category is cloned into a new list, so the adapter holds copies and not
                    // the objects inside the LiveData. A null or empty list leaves the adapter
                    // unchanged.
                    var arrayList = ArrayList<ScanCategory>()
                    list.forEach { category ->
                            arrayList.add(category.clone())
                    }
                    ((activity.binding as RecyclerPanelBinding).recyclerList.adapter as TransferItemAdapter).submitList(arrayList)
                }
            }
            2->{
                val value = data as Boolean?
                if (value == true) {
                    Log.e(activity.logTag, "fileScanViewModel.transferEnd.observe :  =======》 " + value)
                    // Setting transferEnd back to false first means an observer added later is not
                    // handed the stored true again.
                    activity.fileScanViewModel().transferEnd.value = false
                    // Detaching the error, space and stop observers keeps a late signal on them
                    // from starting a second complete screen.
                    activity.fileScanViewModel().transferEnd.removeObservers(activity)
                    activity.fileScanViewModel().lackSpace.removeObservers(activity)
                    activity.fileScanViewModel().transferStop.removeObservers(activity)
                    activity.fileScanViewModel().connectSocketError.removeObservers(activity)
                    val intent = Intent(activity, TransferCompleteActivity::class.java)
                    intent.putExtra("type", "success")
                    activity.startActivity(intent)
                    WifiP2pUtils.instance.stopTransfer()
                    activity.finish()
                }
            }
            3-> {
                val value = data as Int?
                if (value != null && value < 0) {
                    Log.e(activity.logTag, "fileScanViewModel.connectSocketError.observe :  =======》 errorCode " + value)
                    activity.fileScanViewModel().transferEnd.value = false
                    activity.fileScanViewModel().connectSocketError.removeObservers(activity)
                    activity.fileScanViewModel().transferEnd.removeObservers(activity)
                    activity.fileScanViewModel().transferStop.removeObservers(activity)
                    activity.fileScanViewModel().lackSpace.removeObservers(activity)
                    // The error code is sent as the analytics label of the disconnect event.
                    AnalyticsLogger.logEventWithLabels("Page_Disconnected", value.toString())
                    val intent = Intent(activity, TransferCompleteActivity::class.java)
                    intent.putExtra("type", "fail")
                    activity.startActivity(intent)
                    WifiP2pUtils.instance.stopTransfer()
                    activity.finish()
                }
            }
            4-> {
                val value = data as String?
                if (!value.isNullOrEmpty() ) {
                    // lackSpace's own observer goes first, so a second non-empty value cannot run
                    // this branch again.
                    activity.fileScanViewModel().lackSpace.removeObservers(activity)
                    Log.e(activity.logTag, "fileScanViewModel.lackSpace.observe :  =======》 空间不足 " + value)
                    activity.fileScanViewModel().transferEnd.value = false
                    activity.fileScanViewModel().transferEnd.removeObservers(activity)
                    activity.fileScanViewModel().transferStop.removeObservers(activity)
                    activity.fileScanViewModel().connectSocketError.removeObservers(activity)
                    // requiredSpace becomes 0 when it is unset or negative, and it is the first
                    // label of the analytics event.
                    val requiredSpace = (activity.fileScanViewModel().requiredSpace.value as Long?)?.takeIf { it >= 0L } ?: 0L
                    var lackSize = value
                    // The value "space" asks for the shortfall to be computed here; any other
                    // non-empty value is passed on as the lack text itself.
                    if (value == "space") {
                        val availableSpaceValue = activity.fileScanViewModel().availableSpace.value as Long?
                        val requiredSpaceValue = activity.fileScanViewModel().requiredSpace.value as Long?
                        val diff = if (availableSpaceValue != null && requiredSpaceValue != null) {
                            requiredSpaceValue - availableSpaceValue
                        } else {
                            0L
                        }
                        // 524,288,000 is added to the required-minus-available difference.
                        // Example: required 3,000,000,000 and available 2,000,000,000 give
                        // 1,524,288,000 before formatting. If either value is unset, the
                        // difference is 0.
                        lackSize = MmsSmsUtils.formatFileSize(diff + 500 * 1024 * 1024)
                        Log.e(activity.logTag, "laceSize  =======》 空间不足 " + lackSize)
                    }
                    AnalyticsLogger.logEventWithLabels("Page_NotEnoughSpace", requiredSpace.toString(), lackSize)
                    val intent = Intent(activity, TransferCompleteActivity::class.java)
                    intent.putExtra("type", "lack")
                    // The complete screen receives both the "lack" type and the computed or
                    // passed-through lack text.
                    intent.putExtra("lack", lackSize)
                    activity.startActivity(intent)
                    WifiP2pUtils.instance.stopTransfer()
                    activity.finish()
                }
            }
            5->{
                val value = data as Boolean?
                Log.e("transferStop", "fileScanViewModel.transferStop.observe  =>>>  $value  ")
                // The value is logged whatever it is, but only true ends the transfer. This branch
                // removes just the transferStop observer.
                if (value == true) {
                    activity.fileScanViewModel().transferStop.removeObservers(activity)
                    val intent = Intent(activity, TransferCompleteActivity::class.java)
                    intent.putExtra("type", "stop")
                    activity.startActivity(intent)
                    WifiP2pUtils.instance.stopTransfer()
                    activity.finish()
                }
            }
            6->{
                val value = data as Boolean?
                if (value == true) {
                    activity.fileScanViewModel().releaseObservers.removeObservers(activity)
                    activity.fileScanViewModel().transferEnd.removeObservers(activity)
                    activity.fileScanViewModel().lackSpace.removeObservers(activity)
                    activity.fileScanViewModel().connectSocketError.removeObservers(activity)
                }
            }
            else->{
                // Every kind not matched above handles the connect timeout. As in kind 3, only a
                // negative code counts as a failure, and here connectTimeOut's own observer is
                // removed as well.
                val errorCode = data as Int?
                if (errorCode != null && errorCode < 0) {
                    Log.e(activity.logTag, "fileScanViewModel.connectTimeOut.observe = $errorCode  ")
                    activity.fileScanViewModel().transferEnd.value = false
                    activity.fileScanViewModel().connectTimeOut.removeObservers(activity)
                    activity.fileScanViewModel().connectSocketError.removeObservers(activity)
                    activity.fileScanViewModel().transferEnd.removeObservers(activity)
                    activity.fileScanViewModel().transferStop.removeObservers(activity)
                    activity.fileScanViewModel().lackSpace.removeObservers(activity)
                    // The timeout is logged under the same disconnect event as a socket error,
                    // with the code as its label.
                    AnalyticsLogger.logEventWithLabels("Page_Disconnected", errorCode.toString())
                    val intent = Intent(activity, TransferCompleteActivity::class.java)
                    intent.putExtra("type", "fail")
                    activity.startActivity(intent)
                    WifiP2pUtils.instance.stopTransfer()
                    activity.finish()
                }
            }
        }
    }
}
