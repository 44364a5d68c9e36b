/*
 * Applies LiveData values to the transfer screen, with the integer mode choosing which value one
 * instance handles. Mode 0 reads a state number and reveals the send section, the receive section
 * or both. Mode 1 fills in the send count text and every other mode fills in the receive count
 * text, each from the count and size in a progress value.
 */
package app.connect

import android.view.View
import app.binding.TransferScreenBinding
import app.binding.receiveCountText
import app.binding.receiveLayout
import app.binding.sendCountText
import app.binding.sendLayout
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.activity.phone.TransferActivity
import model.CallLogProgress

/**
 * Observer for TransferActivity LiveData; [mode] selects which value is handled.
 */
class TransferActivityObserver(
    val activity: TransferActivity,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                val state = data as Int?
                val v = TransferActivity.INITIAL_FLAG
                // State 1 shows the send layout, 2 shows the receive layout and 3 shows both. A
                // null value or any other number changes nothing. This observer never hides either
                // layout, so a section once shown stays visible.
                if (state != null && state == 1) {
                    (activity.binding as TransferScreenBinding).sendLayout.setVisibility(View.VISIBLE)
                }
                if (state != null && state == 2) {
                    (activity.binding as TransferScreenBinding).receiveLayout.setVisibility(View.VISIBLE)
                }
                if (state != null && state == 3) {
                    (activity.binding as TransferScreenBinding).sendLayout.setVisibility(View.VISIBLE)
                    (activity.binding as TransferScreenBinding).receiveLayout.setVisibility(View.VISIBLE)
                }
            }
            1 -> {
                val progress = data as CallLogProgress
                val v = TransferActivity.INITIAL_FLAG
                val tv = (activity.binding as TransferScreenBinding).sendCountText
                val template = activity.getString(2131820932)
                // Each "xx" in the template becomes the item count and each "yy" becomes the size
                // as formatted by MmsSmsUtils.
                tv.text = template
                    .replace("xx", progress.count.toString())
                    .replace("yy", MmsSmsUtils.formatFileSize(progress.size).toString())
            }
            else -> {
                val progress = data as CallLogProgress
                val v = TransferActivity.INITIAL_FLAG
                // Every mode other than 0 and 1 updates the receive side. A null value would fail
                // the CallLogProgress cast.
                val tv = (activity.binding as TransferScreenBinding).receiveCountText
                val template = activity.getString(2131820932)
                tv.text = template
                    .replace("xx", progress.count.toString())
                    .replace("yy", MmsSmsUtils.formatFileSize(progress.size).toString())
            }
        }
    }
}
