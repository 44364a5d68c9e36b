package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/**
 * View binding of activity_about: first = licence-agreement link, second = app name, third =
 * privacy-policy link, fourth = version.
 */
class TextQuadBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val firstText: TextView,
    @JvmField val secondText: TextView,
    @JvmField val thirdText: TextView,
    @JvmField val fourthText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TextQuadBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TextQuadBinding {
            // Inflated without attaching, so bind() gets the layout's own root. The parent, when
            // given, still supplies the layout params.
            val root = inflater.inflate(R.layout.activity_about, parent, false)
            // Attached only when asked for, after inflation, so the returned binding is the same
            // either way.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): TextQuadBinding {
            // A missing id fails at once, naming the id's resource, instead of leaving a null
            // field to fail later.
            fun find(id: Int): TextView = ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // The cast throws if activity_about's root is not a LinearLayout.
            return TextQuadBinding(
                rootView as LinearLayout,
                find(R.id.about_license_agreement),
                find(R.id.about_app_name),
                find(R.id.about_privacy_policy),
                find(R.id.about_version),
            )
        }
    }
}
