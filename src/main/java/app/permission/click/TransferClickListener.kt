/*
 * Click listener for entries on the main fragment, with the entry chosen by caseIndex. Each branch
 * first logs analytics events. It then either launches a feature, shows one of the fragment's held
 * dialogs, or shows a toast. Two branches check MANAGE_EXTERNAL_STORAGE first. If it is missing,
 * they start FilePermissionActivity for a result under distinct request codes (292 and 291), so
 * the fragment can tell which entry asked. The default branch also rejects any device whose
 * preferred ABI is not arm64-v8a.
 */
package app.permission.click

import android.content.Intent
import android.os.Build
import android.view.View
import com.dalnetro.chatsgo.activity.FilePermissionActivity
import com.dalnetro.chatsgo.activity.WaTransferActivity
import logging.Logger2
import app.scan.PermissionUtils
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils.launchActivity
import app.transfer2.MmsSmsUtils.showToast
import pages.MainFragment

class TransferClickListener(val owner: MainFragment, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> {
                AnalyticsLogger.logEventWithDefaults("Start", "Function", "WhatsAppTransfer")
                AnalyticsLogger.logActionEvent("Function", "WhatsApp_Click")
                AnalyticsLogger.logEventWithDefaults("Click_WhatsApp", "Main", "WhatsApp")
                // Only this broad file-access permission is checked before the transfer activity
                // is launched.
                val isWaAuthorized = PermissionUtils.isGranted(
                    owner.requireActivity(),
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
                if (!isWaAuthorized) {
                    // Request code 292 identifies this entry when the permission page returns.
                    // This branch logs no AllowAllFiles_Page event, unlike the default branch.
                    owner.startActivityForResult(
                        Intent(
                            owner.requireActivity(),
                            FilePermissionActivity::class.java
                        ),
                        292
                    )
                } else {
                    launchActivity(
                        owner.requireActivity(),
                        WaTransferActivity::class.java
                    )
                }

            }
            1 -> {
                AnalyticsLogger.logEventWithDefaults("Start", "Function", "PhoneToPhone")
                AnalyticsLogger.logEventWithDefaults("Click_PhoneToPhone", "Main", "PhoneToPhone")
                // The dialog is reached through value on each click. show is called with no
                // visibility guard, unlike the scan dialog check in PermissionPageActions.
                owner.storageDialog.value.show()
            }
            2 -> {
                AnalyticsLogger.logEventWithDefaults("Click_FileTransfer", "Main", "FileTransfer")
                // This entry only logs its click and shows a toast; it starts no transfer.
                showToast(owner.requireActivity(), owner.getString(2131820938))
            }
            3 -> {
                // When already registered, the click does nothing at all and logs no event.
                if (!AppConfig.isRegistered()) {
                    AnalyticsLogger.logEventWithDefaults("Click_MineUnlock", "Main", "MineUnlock")
                    owner.unlockDialog.value.show()
                    AnalyticsLogger.logEventWithDefaults("Page_Sub", "Sub", "MineUnlock")
                }
            }
            else -> {
                // Any index other than 0–3 lands here. A null or empty ABI list becomes "" and
                // takes the toast path.
                val abi = if (Build.SUPPORTED_ABIS.isNullOrEmpty()) "" else Build.SUPPORTED_ABIS[0]
                Logger2.log(4, "cpu架构：${abi}")

                if (abi != "arm64-v8a") {
                    showToast(owner.requireActivity(), owner.getString(2131820922))
                } else {
                    AnalyticsLogger.logEventWithDefaults(
                        "Start",
                        "Function",
                        "Mesg_CalllogTransfer"
                    )
                    AnalyticsLogger.logActionEvent("Function", "Mess&Call_Click")
                    val isAuthorized = PermissionUtils.isGranted(
                        owner.requireActivity(),
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                    )
                    // The check is written the other way round from PermissionPageActions case 5,
                    // but gives the same result. A granted permission goes straight on, and a
                    // missing one opens the permission page.
                    if (isAuthorized) {
                        owner.onSmsPermissionClick()
                    } else {
                        AnalyticsLogger.logActionEvent("APPAuthority", "AllowAllFiles_Page")
                        // Request code 291 keeps this return apart from 295, which
                        // PermissionPageActions uses for the same flow.
                        owner.startActivityForResult(
                            Intent(
                                owner.requireActivity(),
                                FilePermissionActivity::class.java
                            ),
                            291
                        )

                    }
                }
            }

        }
    }
}
