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

/** View binding of dialog_tip (ConfirmDialog): icon, title, subtitle, cancel and OK buttons. */
class DialogTipBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivIcon: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val subTitleText: TextView,
    @JvmField val cancelButton: Button,
    @JvmField val okButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogTipBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogTipBinding {
            // Inflated with the parent for layout params, then added only when attachToParent is
            // set.
            val root = inflater.inflate(R.layout.dialog_tip, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): DialogTipBinding {
            // T comes from the constructor parameter it fills; the first missing id throws with
            // its resource name, so a broken layout fails at bind time rather than on first use.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // Throws ClassCastException if dialog_tip's root is not a LinearLayout.
            return DialogTipBinding(
                rootView as LinearLayout,
                find(R.id.tip_icon),
                find(R.id.tip_title),
                find(R.id.tip_subtitle),
                find(R.id.tip_cancel),
                find(R.id.tip_ok),
            )
        }
    }
}
