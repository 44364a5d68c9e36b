package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.TitleView
import com.dalnetro.chatsgo.view.banner.GoBanner

/**
 * View binding of layout/activity_forget_key.xml, written out by hand the way the build would generate it.
 * The forgot-key guide (ForgetKeyActivity).
 */
class ForgetKeyBinding private constructor(
    private val rootView: LinearLayout,
    val forgetTitle: TitleView,
    val forgetBannerRemove: GoBanner,
    val forgetBannerReset: GoBanner,
    val forgetButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ForgetKeyBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ForgetKeyBinding {
            // Inflated with the parent for layout params but not attached; it is added below only
            // on request.
            val root = inflater.inflate(R.layout.activity_forget_key, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ForgetKeyBinding {
            // Each look-up throws with its own id, so the message names exactly the missing view.
            val forgetTitle = ViewBindings.findChildViewById<TitleView>(rootView, R.id.forget_title)
                ?: throw missing(rootView, R.id.forget_title)
            val forgetBannerRemove = ViewBindings.findChildViewById<GoBanner>(rootView, R.id.forget_banner_remove)
                ?: throw missing(rootView, R.id.forget_banner_remove)
            val forgetBannerReset = ViewBindings.findChildViewById<GoBanner>(rootView, R.id.forget_banner_reset)
                ?: throw missing(rootView, R.id.forget_banner_reset)
            val forgetButton = ViewBindings.findChildViewById<Button>(rootView, R.id.forget_button)
                ?: throw missing(rootView, R.id.forget_button)
            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return ForgetKeyBinding(rootView as LinearLayout, forgetTitle, forgetBannerRemove, forgetBannerReset, forgetButton)
        }

        /**
         * Returns the exception rather than throwing it, so each call site reads throw
         * missing(...).
         */
        private fun missing(rootView: View, id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }
}
