package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of activity_file_permission (all-files access); titleView is the close icon. */
class FilePermissionBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val titleView: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val appNameText: TextView,
    @JvmField val permissionButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FilePermissionBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FilePermissionBinding {
            // Inflated with the parent for layout params, then added only when attachToParent is
            // set.
            val root = inflater.inflate(R.layout.activity_file_permission, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FilePermissionBinding {
            // The first missing id throws with its full resource name; T is taken from the
            // constructor parameter it fills.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // The arguments must stay in constructor order: close icon, title, app name, button.
            return FilePermissionBinding(
                rootView as LinearLayout,
                find(R.id.file_permission_close),
                find(R.id.file_permission_title),
                find(R.id.file_permission_app_name),
                find(R.id.file_permission_button),
            )
        }
    }
}
