/*
 * One callable with three behaviours chosen by kind. The dialog built for kind 0 uses instances of
 * this class with kinds 1 and 2 as its button listeners, so pressing a button re-enters invoke
 * with that kind. The return type is Any because kind 0 returns the dialog and the other kinds
 * return Unit.
 */
package app.connect

import android.util.Log
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import dialog.ConfirmDialog

// kind 0 builds the confirm dialog, 1 closes the screen, anything else restarts the hotspot
class ConnectGuideCallback(
    private val activity: ConnectGuideActivity,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val dialog = ConfirmDialog(activity)
                dialog.binding.ivIcon.visibility = android.view.View.GONE

                dialog.setTexts(
                    activity.getString(R.string.wifi_toast),
                    activity.getString(R.string.keep_connection),
                    activity.getString(R.string.stop_hotspot)
                )

                // Kind 2 falls into the else branch, so the positive button restarts the hotspot.
                dialog.setButtonListeners(
                    negativeListener = ConnectGuideCallback(activity, 1),
                    positiveListener = ConnectGuideCallback(activity, 2)
                )

                 dialog
            }
            1 -> {
                activity.finish()
                 Unit
            }
            else -> {
                // The activity's listener is attached before the restart so status callbacks from
                // the new hotspot reach it. When hotspotService is null, both blocks are skipped.
                activity.hotspotService?.apply { statusListener = activity.hotspotListener }
                activity.hotspotService?.apply {
                    unregisterReceiver(wifiDirectReceiver)
                    WifiP2pUtils.stopTransfer()
                    Log.e(logTag, "HotspotService reStartHotspotProcedure")
                    WifiP2pUtils.initializeP2p(this@apply, this@apply.mainLooper)
                    peers.clear()
                    startHotspot()
                }
                Unit
            }
        }
    }
}
