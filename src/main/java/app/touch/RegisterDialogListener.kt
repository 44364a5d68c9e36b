/*
 * Runs the action picked by its code when invoked as a no-argument function, which is how
 * RegisterClickListener hands it to setButtonClickListeners. Action 0 logs and finishes the
 * activity. Actions 2, 4 and 5 open AppConfig.purchaseUrl but leave the dialog showing. Actions 1,
 * 3 and any unknown code dismiss mRegisterDialog.
 */
package app.touch

import app.transfer2.AppConfig
import app.transfer2.AppUtils
import app.transfer2.TransferAnalytics
import com.symera.itubego.activitys.RegisterActivity

class RegisterDialogListener(val activity: RegisterActivity, val action: Int) :
    () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                TransferAnalytics.logEventWithDefaults("Click_Close", "Sub", "Me")
                activity.finish()
            }
            1 -> {
                activity.mRegisterDialog.dismiss()
            }
            2 -> {
                AppUtils.openUrl(activity, AppConfig.purchaseUrl)
            }
            3 -> {
                activity.mRegisterDialog.dismiss()
            }
            4 -> {
                AppUtils.openUrl(activity, AppConfig.purchaseUrl)
            }
            5 -> {
                AppUtils.openUrl(activity, AppConfig.purchaseUrl)
            }
            else -> {
                activity.mRegisterDialog.dismiss()
            }
        }
    }
}
