package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.item.AuthorizeItemView

/** View binding of activity_authorize: Wi-Fi (three), location (one) and nearby devices (two) rows; avatarImage is the back icon. */
class AuthorizeScreenBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val avatarImage: ImageView,
    @JvmField val authorizeThree: AuthorizeItemView,
    @JvmField val authorizeOne: AuthorizeItemView,
    @JvmField val authorizeTwo: AuthorizeItemView,
    @JvmField val confirmButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AuthorizeScreenBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthorizeScreenBinding {
            val root = inflater.inflate(R.layout.activity_authorize, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AuthorizeScreenBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return AuthorizeScreenBinding(
                rootView as LinearLayout,
                find(R.id.authorize_back_icon),
                find(R.id.authorize_wifi),
                find(R.id.authorize_location),
                find(R.id.authorize_nearby),
                find(R.id.authorize_next_button),
            )
        }
    }
}
