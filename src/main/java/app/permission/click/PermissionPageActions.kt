/*
 * Runs one of several permission-related UI actions on the owning MainFragment, picked by the
 * fixed caseIndex given at construction. Each call to invoke repeats the same branch. Cases 0–7
 * log analytics events and act directly: they open a scan, show the scan dialog, launch an
 * activity, or send the user to the file-permission page. These cases return Unit. Cases 8 and 9
 * build a dialog whose list items are wired to new PermissionPageActions with cases 2–5, so one
 * instance leads to others. Any other index builds a ChoiceDialog. The built dialog is returned
 * without being shown here, so the caller must check the result and show it.
 */
package app.permission.click

import action.DialogActions
import android.content.Intent
import android.os.Build
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.FilePermissionActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView
import dialog.ChoiceDialog
import dialog.NonInteractiveDialog
import logging.Logger2
import app.scan.PermissionUtils
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils.launchActivity
import app.transfer2.MmsSmsUtils.showToast
import app.widget.DebounceClickTarget
import pages.MainFragment

/**
 * 权限相关页面/弹窗展示 lambda
 */
class PermissionPageActions(val owner: MainFragment, val caseIndex: Int) : () -> Any {



    /**
     * Returns Unit for cases 0–7, after their side effects. Returns a dialog for cases 8, 9 and
     * any other index, including negative ones. The declared return type is Any, so callers must
     * tell these apart themselves.
     */
    override fun invoke(): Any {
        // Every branch assigns page before the when ends, so the var needs no initial value.
        var page: Any

        when (caseIndex) {
            0 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowMessage_Page",
                    "Allowed"
                )
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowCallLogs_Page",
                    "Allowed"
                )
                // Logs the message and call-log events as "Allowed" and then opens the scan
                // activity. Case 7 does exactly the same.
                owner.openScanActivity()
                page = Unit
            }
            1 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowMessage_Page",
                    "Allowed"
                )
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowCallLogs_Page",
                    "Allowed"
                )
                // Same logging as case 0, but continues into the basic-data scan instead. Case 6
                // repeats this branch exactly.
                owner.openBasicDataScan()
                page = Unit
            }
            2 -> {
                val scanDialog = owner.scanDialog
                // Guards against a repeated tap while the dialog is already on screen. In that
                // case neither the event is logged nor show called a second time.
                if (!scanDialog.value.isShowing) {
                    AnalyticsLogger.logEventWithDefaults(
                        "Click_AndroidToiPhone",
                        "PhoneToPhone",
                        "PhoneToPhone",
                        "AndroidToiPhone"
                    )
                    scanDialog.value.show()
                }
                page = Unit
            }
            3 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "Click_iPhoneToAndroid",
                    "PhoneToPhone",
                    "PhoneToPhone",
                    "iPhoneToAndroid"
                )
                launchActivity(owner.requireActivity(), ReceiveAuthorizeActivity::class.java)
                page = Unit
            }
            4 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "Click_BasicData",
                    "PhoneToPhone",
                    "PhoneToPhone",
                    "AndroidToiPhone"
                )
                // The first entry of SUPPORTED_ABIS is the device's preferred ABI. A null or empty
                // array gives "", which then fails the check below. For example, a device listing
                // only armeabi-v7a gets the toast.
                val abi = if (Build.SUPPORTED_ABIS.isNullOrEmpty()) "" else Build.SUPPORTED_ABIS[0]
                Logger2.log(4, "cpu架构：${abi}")
                if (abi != "arm64-v8a") {
                    showToast(owner.requireActivity(), owner.getString(2131820922))
                } else if (!PermissionUtils.isGranted(
                        owner.requireActivity(),
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                    )
                ) {
                    AnalyticsLogger.logActionEvent("APPAuthority", "AllowAllFiles_Page")
                    val context = owner.requireActivity()
                    val intent = Intent(context, FilePermissionActivity::class.java)
                    // Request code 294 lets the fragment's result handling tell this return apart
                    // from case 5 (295) and from the codes 291 and 292 used by
                    // TransferClickListener.
                    owner.startActivityForResult(intent, 294)
                } else {
                    // When the permission is already granted, the permission page is skipped and
                    // the storage flow starts at once.
                    owner.onStorageClick()
                }
                page = Unit
            }
            5 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "Click_OtherData",
                    "PhoneToPhone",
                    "PhoneToPhone",
                    "AndroidToiPhone"
                )
                // Uses the same ABI gate as case 4. Here the Start and Click events below are
                // logged only when the gate passes, while Click_OtherData above is always logged.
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
                    if (!isAuthorized) {
                        AnalyticsLogger.logActionEvent("APPAuthority", "AllowAllFiles_Page")
                        val context = owner.requireActivity()
                        val intent = Intent(context, FilePermissionActivity::class.java)
                        owner.startActivityForResult(intent, 295)
                    } else {
                        // This is the same call TransferClickListener's default branch makes once
                        // the permission is present.
                        owner.onSmsPermissionClick()
                    }
                }
                page = Unit
            }
            6 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowMessage_Page",
                    "Allowed"
                )
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowCallLogs_Page",
                    "Allowed"
                )
                owner.openBasicDataScan()
                page = Unit
            }
            7 -> {
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowMessage_Page",
                    "Allowed"
                )
                AnalyticsLogger.logEventWithDefaults(
                    "APPAuthority",
                    "AllowCallLogs_Page",
                    "Allowed"
                )
                owner.openScanActivity()
                page = Unit
            }
            8 -> {
                // Builds a chooser with two items, each backed by a debounced click target.
                val dialog = NonInteractiveDialog(owner.requireActivity())
                val title = owner.getString(2131820840)
                (dialog.binding.title as MarqueeNoFocusTextView).text = title
                dialog.configure(2, DialogActions(5))
                val item = DebounceClickTarget(owner.requireActivity(), 0)
                item.showIconsStatus(owner.getString(R.string.android_to_iphone), R.mipmap.ic_android, R.drawable.arrow_right, "", R.mipmap.ic_iphone)
                // Tapping this item runs case 2, which shows the scan dialog unless it is already
                // visible.
                dialog.addItem(item, PermissionPageActions(owner, 2))
                val item2 = DebounceClickTarget(owner.requireActivity(), 0)
                val item2Title = owner.getString(2131820671)
                val item2Tip = owner.getString(2131820938)
                // This item uses grey icons plus a tip line. The tip uses the same string resource
                // as the toast in TransferClickListener case 2.
                item2.showIconsStatus(item2Title, R.mipmap.ic_iphone_gray, R.drawable.arrow_right_gray, item2Tip, R.mipmap.ic_android_gray)
                // Tapping this item runs case 3, which launches ReceiveAuthorizeActivity.
                dialog.addItem(item2, PermissionPageActions(owner, 3))
                page = dialog
            }
            9 -> {
                val dialog = NonInteractiveDialog(owner.requireActivity())
                val title = owner.getString(2131820840)
                (dialog.binding.title as MarqueeNoFocusTextView).text = title
                dialog.configure(1, DialogActions(6))
                val item3 = DebounceClickTarget(owner.requireActivity(), 0)
                item3.showSuccess(R.mipmap.ic_basic_data, owner.getString(R.string.basic_data), owner.getString(R.string.basic_data_desc))
                // The two items route to cases 4 and 5. Both of those apply the arm64-v8a gate
                // before doing anything else.
                dialog.addItem(item3, PermissionPageActions(owner, 4))
                val item4 = DebounceClickTarget(owner.requireActivity(), 0)
                item4.showSuccess(R.mipmap.ic_messages_calls, owner.getString(R.string.messages_calls), owner.getString(R.string.messages_calls_desc))
                dialog.addItem(
                    item4,
                    PermissionPageActions(owner, 5)
                )
                page = dialog
            }
            else -> {
                // This is the fallback for every index outside 0–9. It wires three DialogActions
                // to the dialog's primary, option and secondary slots.
                val dialog = ChoiceDialog(owner.requireActivity())
                dialog.setPrimaryAction(DialogActions(7))
                dialog.setOption(1, DialogActions(8))
                dialog.setSecondaryAction(DialogActions(9))
                page = dialog
            }

        }
        return page
    }


}
