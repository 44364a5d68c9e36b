/*
 * Handles the two buttons of the registration screen, picked by the action code given at
 * construction. Action 0 cleans the email and license fields and checks them with Reger's
 * snveryJNI. It then checks the returned product id against AppConfig.productCode. Only when both
 * checks pass does it post a signed form to the verification endpoint, with a ResourceDecoder as
 * the reply callback. Each failure dismisses the progress dialog and reuses the activity's shared
 * mRegisterDialog with a RegisterDialogListener action. Any other action code opens the purchase
 * page.
 */
package app.touch

import android.view.View
import app.connect.AnalyticsClickAction
import logging.Logger2
import app.transfer.ResourceDecoder as FileEntity
import app.transfer2.AppConfig
import app.transfer2.AppUtils
import app.transfer2.HashUtils
import app.transfer2.TransferAnalytics
import com.Ralbebex.Reger
import com.dalnetro.chatsgo.bean.RegisterBean
import com.symera.itubego.R
import com.symera.itubego.activitys.RegisterActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class RegisterClickListener(val activity: RegisterActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                TransferAnalytics.logEventWithDefaults("Click_Reg", "Sub", "Me")
                activity.mProgressDialog.show()
                val sb = StringBuffer("")
                val email = activity.email.text.toString().trim().replace(" ", "")
                val licenseCode = activity.license.text.toString().trim().replace(" ", "")

                // A nonzero result takes the error branch. On zero, sb must hold JSON that the
                // next branch parses into a RegisterBean.
                val flag = Reger().snveryJNI(email, licenseCode, sb)
                if (flag != 0) {
                    activity.mProgressDialog.dismiss()
                    activity.mRegisterDialog.apply {
                        setMessageAndButtons(activity.getString(R.string.register_error), "", activity.getString(R.string.buy_now))
                        // RegisterDialogListener action 1 only dismisses this dialog.
                        setButtonClickListeners(AnalyticsClickAction(17), RegisterDialogListener(activity, 1))
                        show()
                    }
                } else {
                    val beanLocal = activity.gson.fromJson(sb.toString(), RegisterBean::class.java)
                    // The product id is matched as text against productCode. On a mismatch,
                    // listener action 2 opens the purchase page.
                    if (!AppConfig.productCode.contains(beanLocal.data.product_id.toString())) {
                        activity.mProgressDialog.dismiss()
                        activity.mRegisterDialog.apply {
                            setMessageAndButtons(activity.getString(R.string.purchased_download_and_activated_incorrect), activity.getString(R.string.button_deactivate), activity.getString(R.string.download))
                            setButtonClickListeners(AnalyticsClickAction(18), RegisterDialogListener(activity, 2))
                            show()
                        }
                    } else {
                        val uuId = AppUtils.getDeviceId()
                        // The form field v is the MD5 hex of this string. Its parameters run in
                        // the order code, email, uuid, so changing the order or a value changes
                        // the hash that is sent.
                        val vStr = String.format("code=%s&email=%s&uuid=%s&vi=YOUR_SIGNING_SALT", licenseCode, email, uuId)

                        val requestBody = FormBody.Builder()
                            .add("code", licenseCode)
                            .add("email", email)
                            .add("uuid", uuId)
                            .add("v", HashUtils.md5Hex(vStr))
                            .build()

                        Logger2.log("email: $email")
                        Logger2.log("uuid: $uuId")

                        val request = Request.Builder()
                            .url("https://order.vendor.example/api/verification")
                            .post(requestBody)
                            .build()

                        // A new client is built on each click. enqueue returns at once, and this
                        // branch never dismisses the progress dialog itself.
                        val call = OkHttpClient().newCall(request)
                        call.enqueue(FileEntity(activity, email, 7, licenseCode))
                    }
                }
            }
            else -> {
                // 购买按钮
                TransferAnalytics.logActionEvent("BuyFrom", "BuyFrom_Register")
                // This branch never reads the email or license fields.
                TransferAnalytics.logEventWithDefaults("Click_Buy", "Sub", "Me")
                AppUtils.openUrl(activity, AppConfig.purchaseUrl)
            }
        }
    }
}
