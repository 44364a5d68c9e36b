/*
 * Writes a progress percentage into a text view of one of two screens, chosen by mode, and is
 * meant to be posted to the UI thread. Mode 0 casts the activity to WaTransferActivity and any
 * other mode casts it to LinkActivity. The caller must pass the matching activity, or the cast
 * throws ClassCastException.
 */
package app.transfer

import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.base.BaseActivity
import app.connect.ViewVisibilityRunnable
import app.transfer2.MmsSmsUtils
import java.text.DecimalFormat
import java.text.NumberFormat

class ProgressTextTask(private val activity: BaseActivity<*>, private val progress: Double, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity as WaTransferActivity

                // Always two decimals plus a percent sign, so 37.5 shows as "37.50%".
                activity.binding.titleFive.text = String.format("%.2f%%", progress)
            }
            else -> {
                activity as LinkActivity

                val decimalFormat: NumberFormat = DecimalFormat("#.##")
                // "#.##" drops trailing zeros, so 50.0 fills the xx placeholder as "50" and 12.5
                // as "12.5".
                activity.binding.linkProgressText.text = activity.getString(R.string.link_progress_text).replace("xx", decimalFormat.format(progress))

                // Exact comparison, so only a progress of exactly 100.0 posts the mode 1
                // visibility change for the success layout.
                if (progress == 100.0) {
                    MmsSmsUtils.logInfo(activity, "progress_cb: $progress")
                    val linkLayoutTransferSuccess = activity.binding.linkLayoutTransferSuccess

                    activity.runOnUiThread(ViewVisibilityRunnable(activity, linkLayoutTransferSuccess, 1))
                }
            }
        }
    }

}
