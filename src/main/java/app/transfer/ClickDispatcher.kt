/*
 * Implements one View.OnClickListener that runs one of five click behaviours, chosen by kind, with
 * target and extra holding the objects each behaviour needs as untyped values. Each branch casts
 * target and extra to the types it expects, so a kind paired with the wrong objects fails with
 * ClassCastException when the click happens, not at construction. Branch 0 records which backup
 * source was picked on a WaTransferActivity. Branches 1 and 3 run an action and then dismiss a
 * MultiModeDialog. Branch 2 debounces a callback, and every other kind dismisses a PopupHolder and
 * then runs a callback.
 */
package app.transfer

import android.os.Build
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.WaTransferActivity
import app.common.GeneralUtils
import app.constant.WhatsAppConstant as AppConfig
import app.permission.click.ResetRegisterAction
import app.binding.MainScreenBinding
import dialog.MultiModeDialog
import dialog.PopupHolder
import app.widget.DebounceClickTarget
import java.io.File

class ClickDispatcher(val kind: Int, val target: Any, val extra: Any) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val k = target
        val l = extra
        when (kind) {
            0 -> {
                // The popup is closed first; the clicked view must be a TextView, whose label is
                // copied into titleOne.
                k as PopupWindow
                k.dismiss()
                l as WaTransferActivity
                (l.binding as MainScreenBinding).titleOne.text = (view as TextView).text
                // Any view other than btn_wa selects the second option, type 1.
                l.backupType = if (view.id == R.id.btn_wa) {
                    0
                } else {
                    1
                }
                // SDK_INT above Q (API 29), so 30 or later, uses the media directories; 29 and
                // below use the other directories.
                l.backupDir = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (view.id == R.id.btn_wa) {
                        AppConfig.whatsappMediaDir
                    } else {
                        AppConfig.whatsappBusinessMediaDir
                    }
                } else {
                    if (view.id == R.id.btn_wa) {
                        AppConfig.whatsappDir
                    } else {
                        AppConfig.whatsappBusinessDir
                    }
                }
                // Must run after backupDir is assigned, because the path is backupDir, then
                // File.separator, then the database file name.
                l.backupFilePath = if (view.id == R.id.btn_wa) {
                    GeneralUtils.concatThree(
                        l.backupDir,
                        File.separator,
                        AppConfig.dbPathCrypt15
                    )
                } else {
                    GeneralUtils.concatThree(
                        l.backupDir,
                        File.separator,
                        AppConfig.dbPathCrypt15Alt
                    )
                }
            }

            1 -> {
                // Runs the action first, then closes the dialog.
                k as Function0<*>
                k.invoke()
                l as MultiModeDialog
                l.dismiss()
            }

            2 -> {
                val currentTime = System.currentTimeMillis()
                k as DebounceClickTarget
                // Strictly greater: with lastClickTime 1000 and an interval of 500, a click at
                // 1500 is dropped and one at 1501 runs.
                if (currentTime - k.lastClickTime > k.DEBOUNCE_INTERVAL) {
                    Log.d(
                        "TransferItemView",
                        "view $k    currentTime $currentTime   time = ${currentTime - k.lastClickTime}"
                    )
                    l as Function0<*>
                    l.invoke()
                    // The timestamp is taken after the callback returns, so a slow callback also
                    // lengthens the quiet window.
                    k.lastClickTime = System.currentTimeMillis()
                } else {
                    Log.d(
                        "TransferItemView",
                        "view $k   Click debounced"
                    )
                }
            }

            3 -> {
                k as ResetRegisterAction
                k.invoke()
                l as MultiModeDialog
                l.dismiss()
            }

            else -> {
                // Every kind outside 0 to 3 lands here; it dismisses first and then runs the
                // callback, the reverse of the order in branches 1 and 3.
                k as PopupHolder
                k.dismiss()
                l as Function0<*>
                l.invoke()
            }
        }
    }
}
