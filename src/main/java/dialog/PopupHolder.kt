/*
 * Shows a full-screen, non-cancelable dialog drawn edge to edge over transparent status and
 * navigation bars, with no dimming behind it. The caller must assign binding before show(),
 * because onCreate sets its root as content and attaches MultiListener(19) as the root's window
 * insets listener. Back is consumed and sent to MmsSmsUtils.goHome.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import app.transfer.MultiListener
import app.transfer2.MmsSmsUtils

import layouts.DialogVerifyBinding

class PopupHolder(context: Context, theme: Int) : Dialog(context, theme) {
    // 使用 ViewBinding 方式
    lateinit var binding: DialogVerifyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 直接通过 ViewBinding 获取根视图
        setContentView(binding.root as ConstraintLayout)
        setCancelable(false)

        // With no window, all remaining setup is skipped and the content keeps the default window
        // settings.
        val win = window ?: return
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Passing false lets content extend under the system bars, and the insets listener on the
        // root then receives their sizes.
        WindowCompat.setDecorFitsSystemWindows(win, false)

        // 设置透明状态栏和导航栏
        win.statusBarColor = Color.TRANSPARENT
        win.navigationBarColor = Color.TRANSPARENT

        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win.setDimAmount(0f)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root as ConstraintLayout, MultiListener(19))
        // 设置浅色状态栏图标
        WindowCompat.getInsetsController(win, win.decorView)
            .isAppearanceLightStatusBars = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MmsSmsUtils.goHome(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
