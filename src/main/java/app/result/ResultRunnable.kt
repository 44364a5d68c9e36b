/*
 * Runs one of three handlers chosen by caseId. The four untyped slots are cast to different types
 * in each case, and a mismatch throws ClassCastException, which no catch here handles. Cases 1 and
 * else both parse a registration response into an error code. A code of 0 saves and posts the
 * registration info. Codes -1 to -5 show a reused dialog with case-specific text and listeners.
 * Case 1 works against MainActivity. The else case works against RegisterActivity, dismisses its
 * progress dialog first and closes the screen on success. Case 2 unlocks a data scan screen and
 * logs a loaded-data event from values held in Ref holders.
 */
package app.result

import android.widget.Toast
import app.binding.ListScreenBinding
import app.connect.AnalyticsClickAction
import app.touch.RegisterDialogListener
import logging.Logger2
import app.transfer.MainActivityTask
import app.transfer.TrackingCallback
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import com.dalnetro.chatsgo.bean.ActiveBean
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.symera.itubego.activitys.RegisterActivity
import dialog.RegisterDialog
import kotlin.jvm.internal.Ref

/**
 * What each slot holds depends on caseId. In case 1 they are the response JSON, device id,
 * registered flag and MainActivity. In case 2 they are the activity and three Ref holders. In
 * every other case they are the RegisterActivity, response JSON, device id and registered flag.
 */
class ResultRunnable(
    val caseId: Int,
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val quaternary: Any?,
) : Runnable {
    override fun run() {
        when (caseId) {
            1 -> {
                // These casts run before the try, and the catch below only handles
                // JsonParseException.
                val baseBeanStr = primary as String
                val deviceId = secondary as String
                val isUserRegistered = tertiary as String
                try {
                    // If Gson yields null, the safe call makes errorCode null. A null code matches
                    // no branch below, so only the log line runs.
                    val errorCode = Gson().fromJson(baseBeanStr, ActiveBean::class.java)?.getError_code()
                    Logger2.log("首页注册错误码：$errorCode")
                    val mainActivity = quaternary as MainActivity
                    // Codes not listed here, such as positive values, fall through with no dialog
                    // and no saved state.
                    when (errorCode) {
                        0 -> {
                            // On success, the info is stored by AppConfig and posted to the view
                            // model's LiveData. postValue delivers it to observers asynchronously.
                            val registerInfo = RegisterInfo(deviceId, isUserRegistered)
                            AppConfig.saveRegisterInfo(registerInfo)
                            mainActivity.infoViewModel.registerInfo.postValue(registerInfo)
                            Logger2.log("用户信息在首页检测！")
                        }

                        -1, -2, -3 -> {
                            // Codes -1, -2 and -3 share one message. The dialog belongs to the
                            // activity and is reused, so content and listeners are reset before
                            // each show.
                            val registerDialog = mainActivity.registerDialog
                            registerDialog.setContent(
                                mainActivity.getString(R.string.register_fail_play_content),
                                mainActivity.getString(R.string.cancel_button_text),
                                mainActivity.getString(R.string.iknow)
                            )
                            // The listener arguments differ per code: 1 and 7 here, 2 and 8 for
                            // -4, 3 and 9 for -5.
                            registerDialog.setListeners(TrackingCallback(1), MainActivityTask(mainActivity, 7))
                            registerDialog.show()
                            // Clears the registration by storing and posting an empty
                            // RegisterInfo. The -4 and -5 branches leave stored data untouched.
                            AppConfig.saveRegisterInfo(RegisterInfo())
                            mainActivity.infoViewModel.registerInfo.postValue(RegisterInfo())
                        }

                        -4 -> {
                            val registerDialog = mainActivity.registerDialog
                            registerDialog.setContent(
                                mainActivity.getString(R.string.Network_error),
                                mainActivity.getString(R.string.cancel_button_text),
                                mainActivity.getString(R.string.iknow)
                            )
                            registerDialog.setListeners(TrackingCallback(2), MainActivityTask(mainActivity, 8))
                            registerDialog.show()
                        }

                        -5 -> {
                            // Code -5 shows a single-button dialog: the cancel text is empty and
                            // only the ok text is set.
                            val registerDialog = mainActivity.registerDialog
                            registerDialog.setContent(
                                mainActivity.getString(R.string.repeat_register_message),
                                "",
                                mainActivity.getString(R.string.ok)
                            )
                            registerDialog.setListeners(TrackingCallback(3), MainActivityTask(mainActivity, 9))
                            registerDialog.show()
                        }
                    }
                } catch (e: JsonParseException) {
                    Logger2.log(e.message!!)
                }
            }

            2 -> {
                // Unlocks the screen by clearing the gray and no-click flags on the binding's root
                // layout.
                val activity = primary as BasicDataScanActivity
                (activity.binding as ListScreenBinding).rootLayout.isGray = false
                (activity.binding as ListScreenBinding).rootLayout.isNoClick = false

                // The Ref holders are read at run time, so the event carries whatever values were
                // last written into them. The long is passed through MmsSmsUtils.formatFileSize
                // before logging.
                AnalyticsLogger.logPhoneEvent(
                    "Event_LoadedData",
                    (secondary as Ref.IntRef).element.toString(),
                    MmsSmsUtils.formatFileSize((tertiary as Ref.LongRef).element).toString(),
                    (quaternary as Ref.DoubleRef).element.toString()
                )
            }

            else -> {
                // Every caseId other than 1 and 2 lands here.
                val registerMainActivity = primary as RegisterActivity
                val baseBeanStr = secondary as String
                val deviceId = tertiary as String
                val isUserRegistered = quaternary as String
                try {
                    // The dismissal comes before parsing, so the progress dialog closes even when
                    // the response fails to parse.
                    registerMainActivity.mProgressDialog.dismiss()
                    val errorCode =
                        registerMainActivity.gson.fromJson(baseBeanStr, ActiveBean::class.java)?.getError_code()
                    Logger2.log("注册错误码：$errorCode")
                    when (errorCode) {
                        0 -> {
                            // Unlike case 1, the info is built with a third argument, "false".
                            val registerInfo = RegisterInfo(deviceId, isUserRegistered, "false")
                            AppConfig.saveRegisterInfo(registerInfo)
                            registerMainActivity.mInfoViewModel.registerInfo.postValue(registerInfo)
                            Logger2.log("用户在注册界面注册！")
                            val registerSuccessText =
                                registerMainActivity.getString(R.string.register_success_text)
                            Toast.makeText(
                                registerMainActivity,
                                registerSuccessText,
                                Toast.LENGTH_LONG
                            ).show()
                            // Only a success closes the register screen. Failure codes keep it
                            // open behind the dialog.
                            registerMainActivity.finish()
                        }

                        -1, -2, -3 -> {
                            // This flow uses different listeners from case 1: AnalyticsClickAction
                            // 20, 21 and 22, each paired with RegisterDialogListener 4, 5 and 6.
                            val registerDialog = registerMainActivity.mRegisterDialog
                            registerDialog.setContent(
                                registerMainActivity.getString(R.string.register_fail_play_content),
                                registerMainActivity.getString(R.string.cancel_button_text),
                                registerMainActivity.getString(R.string.iknow)
                            )
                            registerDialog.setListeners(
                                AnalyticsClickAction(20), RegisterDialogListener(registerMainActivity, 4)
                            )
                            registerDialog.show()
                        }

                        -4 -> {
                            val registerDialog = registerMainActivity.mRegisterDialog
                            registerDialog.setContent(
                                registerMainActivity.getString(R.string.Network_error),
                                registerMainActivity.getString(R.string.cancel_button_text),
                                registerMainActivity.getString(R.string.iknow)
                            )
                            registerDialog.setListeners(
                                AnalyticsClickAction(21), RegisterDialogListener(registerMainActivity, 5)
                            )
                            registerDialog.show()
                        }

                        -5 -> {
                            // Here a repeat registration also logs Event_RegSucc before the
                            // dialog. The matching branch in case 1 logs nothing.
                            AnalyticsLogger.logEventWithDefaults("Event_RegSucc", "Sub", "Me")
                            val registerDialog = registerMainActivity.mRegisterDialog
                            registerDialog.setContent(
                                registerMainActivity.getString(R.string.repeat_register_message),
                                "",
                                registerMainActivity.getString(R.string.ok)
                            )
                            registerDialog.setListeners(
                                AnalyticsClickAction(22), RegisterDialogListener(registerMainActivity, 6)
                            )
                            registerDialog.show()
                        }
                    }
                } catch (e: JsonParseException) {
                    // A parse failure is only logged. Stored registration info stays unchanged,
                    // and no dialog is shown.
                    Logger2.log(e.message!!)
                }
            }
        }
    }
}
