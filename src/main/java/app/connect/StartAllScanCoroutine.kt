/*
 * Finishes a data scan: it records a start mark and waits for the scan helper's jobs, if there is
 * a helper. It then clears every category's scanned flag, adds up file counts and total sizes, and
 * hands them to the UI on the main thread. An activity that is finishing returns early with no
 * result. The finally block clears jobRunning on every path, including an early return or an
 * exception.
 */
package app.connect

import android.os.SystemClock
import android.util.Log
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import app.transfer2.DurationFormatter
import logging.Logger2
import kotlin.time.DurationUnit
import com.dalnetro.chatsgo.activity.phone.scanManager

class StartAllScanCoroutine(private val activity: BasicDataScanActivity) {

    suspend operator fun invoke() {
        try {
            // 开始
            activity.startMark = activity.timeSource.markNow()
            activity.scanHelper?.awaitJobs()
            if (activity.isFinishing) return

            Logger2.log(4, "ScanFileNewUtil", "扫描完成,扫描到数量：  => ${activity.getScanManager().allFiles.size} 总扫描时长 ${DurationFormatter.formatDuration((SystemClock.elapsedRealtime() - activity.scanStartTime) / 1000)}")

            val endMark = activity.startMark.elapsedNow().toDouble(DurationUnit.SECONDS)
            val scanTime = endMark

            var size = 0
            var memorySize = 0L

            activity.scanManager.categories.value?.forEach {
                it.isScanned = false
                Log.d(activity.logTag, "${it.scanItemName} ==> isScan false")
            }

            activity.scanManager.categories.value?.forEach { category ->
                size += category.fileCount
                memorySize += category.totalSize
            }

            activity.logScanResults()
            activity.runOnUiThread {
                activity.updateUI(size, memorySize, scanTime)
            }
            // Posting the same list again makes observers of categories run once more and see the
            // cleared flags.
            activity.scanManager.categories.postValue(activity.scanManager.categories.value)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            activity.jobRunning = false
            Logger2.log(4, "startAllScan", "任务结束 >>>>>>>>>>>>>>>>> ")
        }
    }

}
