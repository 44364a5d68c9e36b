/*
 * Handles one callback value by kind: 0 stores it as the activity's nullable flag, 1 takes a list,
 * any other kind toggles button6.
 */
package app.transfer

import app.binding.MainScreenBinding
import com.dalnetro.chatsgo.activity.WaTransferActivity
import wifi.p2p.CameraProviderListener

class WaTransferCallback2(
    private val activity: WaTransferActivity,
    private val kind: Int,  // 0: store the flag  1: handle the list  other: toggle the button
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.isEnterpriseApp = value as Boolean?
            1 -> {
                // A null value makes this cast throw, as does the Boolean cast below.
                val list = value as List<*>
                // A non-empty list runs CameraProviderListener, then TransferStepTask 6; an empty
                // list runs TransferStepTask 5, then 6, all queued on the UI thread.
                if (list.isNotEmpty()) {
                    activity.runOnUiThread(CameraProviderListener(3, activity, list))
                    activity.runOnUiThread(TransferStepTask(activity, 6))
                } else {
                    activity.runOnUiThread(TransferStepTask(activity, 5))
                    activity.runOnUiThread(TransferStepTask(activity, 6))
                }
            }
            else -> {
                val enabled = value as Boolean
                (activity.binding as MainScreenBinding).button6.isEnabled = enabled
            }
        }
    }
}
