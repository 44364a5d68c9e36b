/*
 * Handles the outcome of a permission request, given the permission list and an all-granted flag.
 * It logs a "NotAllow" event for READ_SMS and for READ_CALL_LOG whenever each appears in the list,
 * whatever the flag says. It then logs the result-page event and shows a new MultiModeDialog. The
 * dialog's confirm button runs a PermissionRequester through a ClickDispatcher. The two branches
 * differ only in the last argument given to PermissionRequester: 1 for case 0, and 0 for any other
 * index.
 */
package app.permission.click

import android.Manifest
import android.widget.Button
import android.widget.TextView
import app.transfer.ClickDispatcher
import dialog.MultiModeDialog
import app.scan.PermissionUtils
import app.transfer2.AnalyticsLogger
import pages.MainFragment

class PermissionResultHandler(val owner: MainFragment, val caseIndex: Int) : (List<String>, Boolean) -> Unit {
    override fun invoke(permissions: List<String>, allGranted: Boolean) {

        when (caseIndex) {
            0 -> {
                // The two checks are independent. A list holding both permissions logs two events,
                // and an empty list logs neither.
                if (permissions.contains(Manifest.permission.READ_SMS)) {
                    AnalyticsLogger.logEventWithDefaults(
                        "APPAuthority",
                        "AllowMessage_Page",
                        "NotAllow"
                    )
                }
                if (permissions.contains(Manifest.permission.READ_CALL_LOG)) {
                    AnalyticsLogger.logEventWithDefaults(
                        "APPAuthority",
                        "AllowCallLogs_Page",
                        "NotAllow"
                    )
                }
                AnalyticsLogger.logActionEvent("APPAuthority", "AllowResult_Page")
                val dialog = MultiModeDialog(owner.requireActivity())
                val title = owner.getString(2131820891)
                ((dialog.binding as PermissionUtils).titleView as TextView).text = title
                // The permission list and the allGranted flag are handed on unchanged. The
                // requester, not this handler, decides what to do with them.
                val onClick = PermissionRequester(allGranted, owner, permissions, 1)
                ((dialog.binding as PermissionUtils).confirmButton as Button).setOnClickListener(
                    ClickDispatcher(1, onClick, dialog)
                )
                // A new dialog is built and shown on each call. Two invocations therefore stack
                // two dialogs.
                dialog.show()
            }
            else -> {

                if (permissions.contains(Manifest.permission.READ_SMS)) {
                    AnalyticsLogger.logEventWithDefaults(
                        "APPAuthority",
                        "AllowMessage_Page",
                        "NotAllow"
                    )
                }
                if (permissions.contains(Manifest.permission.READ_CALL_LOG)) {
                    AnalyticsLogger.logEventWithDefaults(
                        "APPAuthority",
                        "AllowCallLogs_Page",
                        "NotAllow"
                    )
                }
                AnalyticsLogger.logActionEvent("APPAuthority", "AllowResult_Page")
                val dialog = MultiModeDialog(owner.requireActivity())
                val title = owner.getString(2131820891)
                ((dialog.binding as PermissionUtils).titleView as TextView).text = title
                // Any caseIndex other than 0 takes this branch and passes 0 as the final argument.
                val onClick = PermissionRequester(allGranted, owner, permissions, 0)
                ((dialog.binding as PermissionUtils).confirmButton as Button).setOnClickListener(
                    ClickDispatcher(1, onClick, dialog)
                )

                dialog.show()
            }

        }
    }
}
