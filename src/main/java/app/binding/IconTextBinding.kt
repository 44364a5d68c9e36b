package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of the splash layout (activity_welcome). */
class IconTextBinding(
    private val rootView: LinearLayout,
    @JvmField val logoImage: ImageView,
    @JvmField val appNameText: TextView,
    @JvmField val sloganText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): IconTextBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IconTextBinding {
            // Inflated unattached so bind receives the layout root and not the parent, which
            // attaching would return.
            val root = inflater.inflate(R.layout.activity_welcome, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): IconTextBinding {
            // id always holds the view currently being looked up, so the exception below names the
            // one that was missing.
            var id = R.id.logoImage
            // The do-while(false) body runs once. A failed lookup breaks out to the throw, and a
            // complete set returns from inside.
            missingId@ do {
                val logoImage = ViewBindings.findChildViewById<ImageView>(rootView, id) ?: break@missingId
                id = R.id.appNameText
                val appNameText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: break@missingId
                id = R.id.sloganText
                val sloganText = ViewBindings.findChildViewById<TextView>(rootView, id) ?: break@missingId
                return IconTextBinding(rootView as LinearLayout, logoImage, appNameText, sloganText)
            } while (false)
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
