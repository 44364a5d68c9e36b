package dialog

import android.view.View
import app.transfer2.AppConfig
import app.transfer2.AppUtils

/**
 * ChoiceDialog's Buy button (kind 0): runs the action and opens the purchase page; its close icon
 * (kind 1): runs the action and closes the dialog.
 */
class OverlayClickListener(val action: () -> Any?, val dialog: ChoiceDialog, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        action()
        // Kind 0 leaves the dialog open behind the page. Any kind other than 0 closes it.
        when (kind) {
            0 -> AppUtils.openUrl(dialog.activity, AppConfig.purchaseUrl)
            else -> dialog.dismiss()
        }
    }
}
