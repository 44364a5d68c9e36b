/*
 * Handles the result of adding a device, given a result code in `p1` and a device id in `p2`; `p3`
 * and `p4` are never read. Kind 0 drives a transfer screen: it polls the connection check once a
 * second while the screen is alive, connected and not finished. On success it copies bundled
 * assets into a per-device folder, runs `TransData` and then the restore step. Every other kind
 * drives a link screen, polling every 500 ms and saving the id once connected. The polling loops
 * block the calling thread with `Thread.sleep`, so UI changes are posted through `runOnUiThread`
 * or LiveData `postValue`.
 */
package app.transfer

import android.content.BroadcastReceiver
import android.os.Build
import app.binding.ActivityLinkBinding
import app.binding.MainScreenBinding
import app.common.GeneralUtils
import app.connect.AuthorityState
import app.connect.LinkStateRunnable
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils
import app.transfer2.UsbIosConnector
import com.Ralbebex.WhatsAppCore
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.activity.phone.LinkUsbPermissionReceiver
import com.dalnetro.chatsgo.base.BaseActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Only `p1` (result code) and `p2` (device id) are used; `receiver` serves as the log source.
 */
class WaTransferCallback(val receiver: BroadcastReceiver, val activity: BaseActivity<*>, val kind: Int) : (Int, String, Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: String, p3: Int, p4: Int) {
        when (kind) {
            0 -> {
                val activity = activity as WaTransferActivity
                MmsSmsUtils.logInfo(receiver, "addDevices ret = $p1")
                // Any nonzero `p1` skips polling, clears `addingDevice` and posts step 9.
                if (p1 == 0) {
                    activity.pendingTag = p2
                    // `pendingTag` keeps the raw id, and the connection check also uses the raw
                    // `p2`. Folder paths, `TransData` and restore use `tagFmt`. For example, a
                    // 24-character id becomes 25 characters, with 16 after the dash; ids of any
                    // other length are used unchanged.
                    var tagFmt = p2
                    // 24-character ids get a dash after the first 8 characters
                    if (p2.length == 24) {
                        val prefix = p2.substring(0, 8)
                        val suffix = p2.substring(8)
                        tagFmt = prefix + "-" + suffix
                    }
                    // The three flags are read again on every pass, so changing any of them
                    // elsewhere stops polling within about one second.
                    while (!activity.isDestroyed && activity.deviceConnected && !activity.transCompleted) {
                        val ret1 = activity.whatsAppCore!!.CheckDeviceIsConnect(p2)
                        MmsSmsUtils.logInfo(receiver, "CheckDeviceIsConnect ret: $ret1")
                        when (ret1) {

                            // Code 1002 repeats these two UI posts on each pass for as long as the
                            // check keeps returning it.
                            1002 -> {
                                activity.runOnUiThread(TransferStepTask(activity, 10))
                                activity.runOnUiThread(StepVisibilityUpdater(activity, (activity.binding as MainScreenBinding).appTransferLayoutFind, 4))
                            }
                            0 -> {
                                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "ConnectSuccess")

                                val whatsAppCore = activity.whatsAppCore!!

                                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "BeginTransfer")

                                val sourceFile = File(activity.pendingLabel)
                                // Logs the size in megabytes with two decimals. For example,
                                // 5,242,880 bytes / 1,048,576 = 5.0, logged as "5.00MB"; a missing
                                // file has length 0.
                                val sizeMB = sourceFile.length().toDouble() / (1024 * 1024)
                                AnalyticsLogger.logEventWithDefaults("WhatsAppTransfer", "DbSizeStart", "%.2fMB".format(sizeMB))

                                // If a transfer is already running, this pass skips the work but
                                // still leaves the loop through the `break` below.
                                if (!activity.translating) {
                                    activity.translating = true
                                    activity.runOnUiThread(TransferStepTask(activity, 7))

                                    // The destination folder is built from `contentText`, the path
                                    // separator and the formatted id.
                                    val filePath = GeneralUtils.concatThree(activity.contentText, File.separator, tagFmt)
                                    // copy the bundled "wasofolder" assets into the device folder
                                    try {
                                        val files = activity.assets.list("wasofolder")
                                        if (files != null) {
                                            val descDir = File(filePath)
                                            if (!descDir.exists()) {
                                                descDir.mkdirs()
                                            }
                                            for (name in files) {
                                                // Entries whose name contains "1.keep" are never
                                                // copied.
                                                if (name.contains("1.keep")) {
                                                    continue
                                                }
                                                var fis: InputStream? = null
                                                var dfs: FileOutputStream? = null
                                                // Each entry has its own try, so one failed copy is
                                                // printed and the loop moves on to the next entry.
                                                // Both streams are closed in `finally` even when
                                                // opening or copying throws.
                                                try {
                                                    val srcFile = "wasofolder/" + name
                                                    val descFile = filePath + "/" + name
                                                    // An asset path that lists children is treated as a
                                                    // directory and copied recursively; otherwise it is
                                                    // opened and streamed as a single file.
                                                    if (activity.assets.list(srcFile).size != 0) {
                                                        val file = File(descFile)
                                                        if (!file.exists()) {
                                                            file.mkdirs()
                                                        }
                                                        MmsSmsUtils.copyAssetsDir(activity, srcFile, descFile)
                                                    } else {
                                                        fis = activity.assets.open(srcFile)
                                                        dfs = FileOutputStream(File(descFile))
                                                        fis.copyTo(dfs)
                                                    }
                                                } catch (e: IOException) {
                                                    e.printStackTrace()
                                                } finally {
                                                    try {
                                                        fis?.close()
                                                    } catch (e: IOException) {
                                                        e.printStackTrace()
                                                    }
                                                    try {
                                                        dfs?.close()
                                                    } catch (e: IOException) {
                                                        e.printStackTrace()
                                                    }
                                                }
                                            }
                                        }

                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }

                                    MmsSmsUtils.logInfo(activity, "transData start")
                                    // Devices on API 30 (R) or newer pass 11; older ones pass 10.
                                    // For example, SDK 29 gives 10.
                                    val sysVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 11 else 10
                                    val ret = whatsAppCore.TransData(tagFmt, activity.contentText, sysVersion, activity.backupType)
                                    MmsSmsUtils.logInfo(activity, "transData ret : $ret")

                                    // Restore runs only when `TransData` returns 0. The disconnect
                                    // and the reset of `translating` happen whatever restore
                                    // returns, but step 8 is posted only on a restore result of 0.
                                    if (ret == 0) {
                                        MmsSmsUtils.logInfo(activity, "restore start")
                                        val ret1 = whatsAppCore.RestoreToiOSDevice(tagFmt, activity.contentText)
                                        MmsSmsUtils.logInfo(activity, "restore ret : $ret1")
                                        if (ret1 == 0) {
                                            activity.runOnUiThread(TransferStepTask(activity, 8))
                                        }
                                        UsbIosConnector.disconnect()
                                        activity.translating = false

                                    } else {
                                        // Clearing the flag after a failed transfer lets a later
                                        // attempt enter the transfer block again.
                                        activity.translating = false
                                    }
                                }
                                // Code 0 always ends polling, whether or not this pass ran the
                                // transfer.
                                break
                            }
                            1001 -> {
                                activity.runOnUiThread(StepVisibilityUpdater(activity, (activity.binding as MainScreenBinding).appTransferLayoutTrust, 4))
                            }
                            else -> {

                            }
                        }
                        // Codes other than 0, 1001 and 1002 do nothing and simply wait for the
                        // next one-second poll.
                        Thread.sleep(1000)
                    }
                } else {
                    activity.addingDevice = false
                    activity.runOnUiThread(TransferStepTask(activity, 9))
                }
            }
            else -> {
                // These casts throw if this kind is paired with a different receiver or activity
                // type.
                val receiver = receiver as LinkUsbPermissionReceiver
                val activity = activity as LinkActivity
                val TAG = LinkUsbPermissionReceiver.receiverCode
                MmsSmsUtils.logInfo(receiver, "addDevices ret = $p1")
                if (p1 == 0) {
                    // The link path checks the connection with its own new core instance rather
                    // than one held by the activity.
                    val whatsAppCore = WhatsAppCore()
                    // Polling continues while the screen is alive, still connecting and not
                    // cancelled, checking every 500 ms.
                    while (!activity.isDestroyed && activity.connecting && !activity.cancelled) {
                        val ret1 = whatsAppCore.CheckDeviceIsConnect(p2)
                        MmsSmsUtils.logInfo(receiver, "CheckDeviceIsConnect ret: $ret1")
                        when (ret1) {
                            0 -> {
                                // The raw, unformatted id is saved under "key_uuid" before the
                                // success state is posted.
                                AppConfig.mmkv.encode("key_uuid", p2)
                                // `postValue` hands the state to observers on the main thread,
                                // since this loop runs on the calling thread.
                                activity.mInfoViewModel.authState.postValue(AuthorityState.Successful)
                                break
                            }

                            1001 -> {
                                // Code 1001 is posted again on every poll for as long as the check
                                // keeps returning it.
                                activity.mInfoViewModel.authState.postValue(AuthorityState.Auth)
                            }

                            1002 -> {
                                activity.showLayout((activity.binding as ActivityLinkBinding).linkLayoutFind)
                            }
                            else -> {

                            }
                        }
                        Thread.sleep(500)
                    }
                } else {
                    // A nonzero add result skips polling and posts link state 7 on the UI thread.
                    activity.runOnUiThread(LinkStateRunnable(activity, 7))
                }
            }
        }
    }

}
