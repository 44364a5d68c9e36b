package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.TitleView

/** View binding of activity_register (the licence registration screen). */
class RegisterBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val titleView: TitleView,
    @JvmField val logo: ImageView,
    @JvmField val appName: TextView,
    @JvmField val email: EditText,
    @JvmField val license: EditText,
    @JvmField val button: Button,
    @JvmField val buyLink: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RegisterBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RegisterBinding {
            // Inflated unattached so the parent only supplies layout params; it is added here only
            // when attachToParent is true.
            val root = inflater.inflate(R.layout.activity_register, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): RegisterBinding {
            // A missing view throws at once with its resource name, so a binding is never built
            // with a null view; T is inferred from the constructor parameter it fills.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // The root must be a LinearLayout; any other root throws ClassCastException.
            return RegisterBinding(
                rootView as LinearLayout,
                find(R.id.register_title_view),
                find(R.id.register_logo),
                find(R.id.register_app_name),
                find(R.id.register_email),
                find(R.id.register_license),
                find(R.id.register_button),
                find(R.id.register_buy_link),
            )
        }
    }
}
