package app.transfer

import android.content.Context
import android.text.Editable
import android.util.Log
import android.view.View
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.transfer2.MmsSmsUtils
import com.google.android.datatransport.Transformer
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ClampedCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.platforminfo.LibraryVersionComponent

/**
 * A single class serves many library callback interfaces. For the multi-behaviour methods, kind
 * selects which branch runs.
 */
class MultiListener(val kind: Int) : OnApplyWindowInsetsListener, Interpolator,
    ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Any?>, Transformer<Any?, Any?> {

    /**
     * Only absolute corner sizes get wrapped in a clamped size. Relative and other sizes pass
     * through unchanged.
     */
    override fun apply(size: CornerSize): CornerSize {
        return if (size is AbsoluteCornerSize) {
            size as AbsoluteCornerSize
            ClampedCornerSize(size.a)
        } else size
    }

    override fun apply(input: Any?): Any? {
        return DataTransportCrashlyticsReportSender.a(input as CrashlyticsReport)
    }

    override fun countLength(editable: Editable?): Int {
        // A null editable counts as length 0 instead of throwing.
        return if (editable == null) 0 else editable.length
    }

    override fun extract(context: Any?): String {
        return when (kind) {
            11 -> FirebaseCommonRegistrar.c(context as Context)
            12 -> FirebaseCommonRegistrar.b(context as Context)
            13 -> FirebaseCommonRegistrar.d(context as Context)
            else -> FirebaseCommonRegistrar.a(context as Context)
        }
    }

    override fun getInterpolation(value: Float): Float {
        return when (kind) {
            2 -> Transition.a(value)
            3 -> Transition.h(value)
            4 -> Transition.f(value)
            5 -> Transition.e(value)
            6 -> Transition.c(value)
            7 -> Transition.g(value)
            else -> Transition.b(value)
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val window0 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                Log.e("MainActivity", "setWindowInsets insets.bottom ===> ${window0.bottom}")
                // Only the bottom padding takes the system-bar inset. The left, top and right
                // padding stay as they are.
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, window0.bottom)
                val window1 = WindowInsetsCompat.Builder(windowInsets)
                // The insets passed on have their bottom set to 0. Children therefore see the
                // other sides but do not pad the bottom a second time.
                val window2 = Insets.of(window0.left, window0.top, window0.right, 0)
                window1.setInsets(WindowInsetsCompat.Type.systemBars(), window2)
                return window1.build()
            }

            1 -> {
                val widthTop = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Top and bottom padding take the bar insets, and CONSUMED stops children from
                // receiving any insets.
                view.setPadding(view.paddingLeft, widthTop.top, view.paddingRight, widthTop.bottom)
                return WindowInsetsCompat.CONSUMED
            }

            16 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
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
                // All four sides are replaced by the system-bar insets, which overwrites any
                // padding set in the layout.
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

}
