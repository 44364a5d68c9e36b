/*
 * Shows the splash screen with app name, logo and slogan, then, after one second in the
 * foreground, sends message 1 to ActivityMessageHandler. On start it also publishes the stored
 * registration to the shared InfoViewModel and makes the navigation bar transparent, with layout
 * drawn behind the system bars. The delayed message is queued in onResume and cleared in onPause,
 * so the one-second wait starts over each time the screen returns.
 */
package com.dalnetro.chatsgo.activity

import android.graphics.Color
import android.os.Build
import android.view.View
import app.binding.IconTextBinding
import com.dalnetro.chatsgo.ChatsGoApp
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import model.InfoViewModel
import app.transfer.ActivityMessageHandler
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig

class WelcomeActivity : BaseActivity<IconTextBinding>() {

    override fun createBinding(): IconTextBinding {
        return IconTextBinding.inflate(layoutInflater)
    }

    override fun initView() {
        AnalyticsLogger.logActionEvent(
            "Start",
            "EnterStartPage"
        )
    }


    private lateinit var welcomeHandler: ActivityMessageHandler
    private val what = 1
    // the message that opens the main screen, as the handler reads it
    val MSG_GO_MAIN = what
    override fun initData() {
        binding.appNameText.text = AppConfig.getAppName()
        binding.logoImage.setImageResource(
            if (AppConfig.getAppName() == "AnyGo") R.drawable.logo_anyf_crop else R.drawable.logo_anyf_crop
        )
        binding.sloganText.text = getString(R.string.app_slogan)
        welcomeHandler = ActivityMessageHandler(this, mainLooper)
        val mmkv = AppConfig.mmkv

        // The Architecture event is logged only while the stored key_architecture value reads 0;
        // storing 1 right after stops it from repeating on later launches.
        if (mmkv.decodeInt("key_architecture") == 0) {
            mmkv.encode("key_architecture", 1)
            AnalyticsLogger.logActionEvent(
                "Start",
                "Architecture"
            )
        }
        // 以下代码设置导航栏透明并全屏显示
        val windows = window
        // isNavigationBarContrastEnforced exists only from API 29, hence the version check;
        // turning it off stops the system adding a contrast scrim behind the transparent bar.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            windows.isNavigationBarContrastEnforced = false
        }
        windows.navigationBarColor =
            Color.TRANSPARENT
        val decorView: View = windows.decorView
        // These flags let the layout extend under the status and navigation bars while keeping
        // insets stable; they are ORed into the existing flags rather than replacing them.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        decorView.systemUiVisibility = decorView.systemUiVisibility or option
        val infoViewModel: InfoViewModel = ChatsGoApp.infoViewModel
        // postValue delivers the stored registration to observers on the main thread.
        infoViewModel.registerInfo.postValue(AppConfig.getRegisterInfo())
    }

    override fun onPause() {
        super.onPause()
        // Clearing all messages drops a pending navigation if the user leaves within the second.
        welcomeHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        welcomeHandler.sendEmptyMessageDelayed(what, 1000)
    }
}
