/*
 * Packs many MainActivity actions into one no-argument function object, with kind choosing the
 * action when it is invoked. The result is Unit or whatever the chosen branch yields, such as a
 * newly built dialog. Kind 1 builds the update prompt, and its two buttons are instances of this
 * class with kinds 3 and 4. Those log the user's choice, and kind 4 also opens the update screen.
 */
package app.transfer

import android.view.View
import android.widget.ImageView
import app.common.GeneralUtils
import app.transfer2.AppConfig
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.UpdateActivity
import dialog.ConfirmDialog
import dialog.RegisterDialog
import logging.Logger2

class MainActivityTask(val activity: MainActivity, val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Kind 0 shows the main content even though fetching the JSON data failed, so the
            // screen still appears without it.
            activity.showContent()
            Logger2.log("获取Google Json数据异常")
            Unit
        }

        1 -> {
            ConfirmDialog(activity).also {
                it.setTexts(
                    activity.getString(R.string.lwl_update_title),
                    activity.getString(R.string.lwl_std_baby_center_And),
                    activity.getString(R.string.lwl_update_update_now)
                )
                (it.binding.ivIcon as ImageView).visibility = View.GONE
                // Kind 3 only logs the remind-next-time choice, while kind 4 logs update-now and
                // then launches UpdateActivity.
                it.setButtonListeners(
                    MainActivityTask(activity, 3),
                    MainActivityTask(activity, 4)
                )
            }
        }

        2 -> {
            RegisterDialog(activity)
        }

        3 -> {
            AnalyticsLogger.logEventWithDefaults(
                "Start",
                "FoundNewVersion",
                GeneralUtils.concatInt(activity.previousTab, "RemindNextTime")
            )
            Unit
        }

        4 -> {
            AnalyticsLogger.logEventWithDefaults(
                "Start",
                "FoundNewVersion",
                GeneralUtils.concatInt(activity.previousTab, "UpdateNow")
            )
            MmsSmsUtils.launchActivity(activity, UpdateActivity::class.java)
            Unit
        }

        5 -> {
            if (activity.mProgressDialog.isShowing) {
                activity.mProgressDialog.dismiss()
            }
            Unit
        }

        6 -> {
            // The progress dialog is dismissed through MainConfigTask kind 1 posted to the UI
            // thread, so this kind may be invoked from a background thread.
            activity.runOnUiThread(MainConfigTask(activity, 1))
        }

        7 -> {
            MmsSmsUtils.openUrl(activity, AppConfig.purchaseUrl)
            Unit
        }

        8 -> {
            MmsSmsUtils.openUrl(activity, AppConfig.purchaseUrl)
            Unit
        }

        else -> (activity.dialogLazy.value as RegisterDialog).dismiss()
    }
}
