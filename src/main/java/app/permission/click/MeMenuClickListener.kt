package app.permission.click

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.scan.PermissionUtils
import app.transfer.ClickDispatcher
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.AppUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.AboutActivity
import com.dalnetro.chatsgo.activity.UpdateActivity
import com.symera.itubego.activitys.RegisterActivity
import dialog.MultiModeDialog

/**
 * Clicks of the Me tab's entries: 0 and 2 register, 1 buy, 3 help, 4 and 5 deactivate the
 * licence, 6 check for updates, 7 about.
 */
class MeMenuClickListener(val fragment: MeFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = fragment.requireContext()
        // Any kind outside 0–6 opens About, the same as kind 7.
        when (kind) {
            0, 2 -> {
                AnalyticsLogger.logActionEvent("Me", "Click_Register")
                AppUtils.launchActivity(context, RegisterActivity::class.java)
            }
            1 -> {
                AnalyticsLogger.logActionEvent("Me", "Click_Buy")
                AppUtils.openUrl(context, AppConfig.purchaseUrl)
            }
            // Help and deactivate log no analytics event; the other entries do.
            3 -> AppUtils.openUrl(context, AppConfig.supportUrl)
            4, 5 -> {
                // The dialog's binding must be a PermissionUtils, and the casts below throw
                // otherwise.
                val dialog = MultiModeDialog(fragment.requireActivity())
                ((dialog.binding as PermissionUtils).titleView as TextView).text =
                    fragment.getString(R.string.me_deactivate_title)
                ((dialog.binding as PermissionUtils).confirmButton as Button).setOnClickListener(
                    ClickDispatcher(3, ResetRegisterAction(fragment), dialog)
                )
                // The fragment keeps a reference to the open dialog through dataHelper.
                fragment.dataHelper = dialog
                dialog.show()
            }
            6 -> {
                AnalyticsLogger.logActionEvent("Me", "Click_Update")
                AppUtils.launchActivity(context, UpdateActivity::class.java)
            }
            else -> {
                AnalyticsLogger.logActionEvent("Me", "Click_About")
                AppUtils.launchActivity(context, AboutActivity::class.java)
            }
        }
    }
}
