/*
 * Turns window insets into view padding, with kind choosing which edges take the insets and what
 * is passed on to child views. Most kinds consume the insets after padding. Kind 0 instead returns
 * a copy with the bottom system bar inset cleared.
 */
package app.transfer

import android.util.Log
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.transfer2.MmsSmsUtils

class MultiListener(val kind: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val window0 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                Log.e("MainActivity", "setWindowInsets insets.bottom ===> ${window0.bottom}")
                // Kind 0 pads only the bottom and keeps the other paddings. Child views then get
                // insets with a bottom of 0, so they do not pad again. For example, a bottom inset
                // of 48 becomes padding 48 here and 0 below.
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, window0.bottom)
                val window1 = WindowInsetsCompat.Builder(windowInsets)
                val window2 = Insets.of(window0.left, window0.top, window0.right, 0)
                window1.setInsets(WindowInsetsCompat.Type.systemBars(), window2)
                return window1.build()
            }

            1 -> {
                val widthTop = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Kind 1 replaces the top and bottom padding with the bar insets and leaves left
                // and right as they were.
                view.setPadding(view.paddingLeft, widthTop.top, view.paddingRight, widthTop.bottom)
                return WindowInsetsCompat.CONSUMED
            }

            16 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Kind 16 sets the top padding to the system bar top inset plus 8dp in pixels;
                // kind 17 does the same without the 8dp. Both set the value rather than adding to
                // it, so repeated inset dispatches do not stack the padding.
                view.setPadding(
                    view.paddingLeft,
                    MmsSmsUtils.dpToPx(8.0f) + insets.top,
                    view.paddingRight,
                    view.paddingBottom
                )
                return WindowInsetsCompat.CONSUMED
            }

            17 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
                return WindowInsetsCompat.CONSUMED
            }

            18 -> {
                // 导航栏底部padding
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                Log.d("Dialog", "setOnApplyWindowInsetsListener =>>  navigationBars.bottom:${insets.bottom}")
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.bottom)
                return WindowInsetsCompat.CONSUMED
            }

            else -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Any other kind overwrites the padding on all four edges with the system bar
                // insets.
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

}
