/*
 * Runs one iOS data transfer on a worker thread and reports the outcome to the link screen. It
 * reads the device uuid from MMKV under key_uuid, then checks the connection and reads device info
 * through MobileTrans and logs both. After that it either transfers into the storage transfer
 * directory or, on a connect result of 102, switches to the find layout. Screen changes are posted
 * with runOnUiThread as LinkStateRunnable actions 2 (failure), 3 (success) and 6 (find), while
 * activity fields such as transferSuccess, transferring and alreadyTransferred are written
 * directly from this thread.
 */
package app.connect

import app.storage.StoragePaths
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils
import app.transfer2.UsbIosConnector
import com.Ralbebex.MobileTrans
import com.google.gson.Gson
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.bean.IosDeviceInfo
import java.util.Arrays

class DataTransferThread(
    private val activity: LinkActivity,
    private val transfer: MobileTrans?
) : Thread() {

    override fun run() {
        AnalyticsLogger.logActionEvent("DataTransfer", "StartTransfer")
        val currentTimeMillis = System.currentTimeMillis()
        val mobileTrans = transfer
        var transferResult: Int? = null
        var connectResult: Int?
        if (mobileTrans != null) {
            val mmkv = AppConfig.mmkv
            // The !! throws NullPointerException and ends the thread if no uuid has been stored,
            // so the uuid must be saved before this thread starts.
            val uuid = mmkv.decodeString("key_uuid")!!
            connectResult = mobileTrans.CheckDeviceIsConnect(uuid)
        } else {
            connectResult = null
        }
        MmsSmsUtils.logInfo(this, "GetDeviceInfo end. ret = " + connectResult)
        MmsSmsUtils.logInfo(
            this,
            if (connectResult == null || connectResult.toInt() != 0) "GetDeviceInfo failed, ret = " + connectResult
            else "GetDeviceInfo success."
        )
        val mobileTrans2 = transfer
        var deviceInfoJson: String?
        if (mobileTrans2 != null) {
            val mmkv = AppConfig.mmkv
            val uuid = mmkv.decodeString("key_uuid")!!
            deviceInfoJson = mobileTrans2.GetDeviceInfo(uuid)
        } else {
            deviceInfoJson = null
        }
        // A null JSON (no device) makes info null, and the device type and system are logged as null.
        val info = Gson().fromJson(deviceInfoJson, IosDeviceInfo::class.java)
        MmsSmsUtils.logInfo(this, "设备信息：" + deviceInfoJson)
        AnalyticsLogger.logEventWithDefaults(
            "DeviceConnection",
            "iPhoneDeviceType",
            info?.productType,
            null,
            null,
            56
        )
        AnalyticsLogger.logEventWithDefaults(
            "DeviceConnection",
            "iPhoneDeviceSystem",
            info?.productVersion,
            null,
            null,
            56
        )
        // A connect result of 102 skips the transfer and shows the find layout
        if (connectResult == null || connectResult.toInt() != 102) {
            MmsSmsUtils.logInfo(
                this,
                "trans Data , Trans Data Type = " + activity.transferType
            )
            // With no MobileTrans, connectResult is null, so this branch still runs;
            // transferResult then stays null and the failure path below is taken.
            val mobileTrans3 = transfer
            if (mobileTrans3 != null) {
                transferResult = mobileTrans3.TransferData(
                    StoragePaths.getTransferDir(),
                    activity.transferType
                )
            }
            MmsSmsUtils.logInfo(this, "trans Data , ret = " + transferResult)
            if (transferResult == null || transferResult.toInt() != 0) {
                val host = activity
                // The activity can be closed while the transfer runs, so UI updates are skipped
                // for a destroyed activity, but the cleanup below still runs.
                if (!host.isDestroyed()) {
                    AnalyticsLogger.logActionEvent("DataTransfer", "TransferFailed")
                    host.runOnUiThread(LinkStateRunnable(host, 2))
                }
            } else {
                activity.transferSuccess = true
                val host = activity
                if (!host.isDestroyed()) {
                    val args = arrayOfNulls<Any>(3)
                    // Whole seconds since run started are split into hours, minutes and seconds.
                    // For example, 3725 s gives 1 h with 125 s left, which is 2 min, and 3725 % 60
                    // = 5 s, formatted as 01:02:05.
                    val elapsedSeconds = (System.currentTimeMillis() - currentTimeMillis) / 1000
                    val secondsPerHour = 3600L
                    val hours = elapsedSeconds / secondsPerHour
                    val remainder = elapsedSeconds % secondsPerHour
                    val secondsPerMinute = 60L
                    val minutes = remainder / secondsPerMinute
                    val seconds = elapsedSeconds % secondsPerMinute
                    args[0] = hours
                    args[1] = minutes
                    args[2] = seconds
                    val duration = String.format("%02d:%02d:%02d", *Arrays.copyOf(args, 3))
                    AnalyticsLogger.logEventWithDefaults(
                        "DataTransfer",
                        "TransferSuccess",
                        duration,
                        null,
                        null,
                        56
                    )
                    host.runOnUiThread(LinkStateRunnable(host, 3))
                }
            }
            // Both success and failure reach this point, so the USB link is closed and
            // transferring is reset whatever the result; the 102 path below does neither.
            UsbIosConnector.disconnect()
            activity.transferring = false
            return
        }
        // A 102 result marks the data as already transferred and shows the find layout;
        // LinkClickListener's default action clears this flag again.
        activity.alreadyTransferred = true
        val host = activity
        host.runOnUiThread(LinkStateRunnable(host, 6))
    }
}
