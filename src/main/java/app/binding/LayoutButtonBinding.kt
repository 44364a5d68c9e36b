package app.binding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/**
 * Binding of the one-button dialog layouts; variant tells which: 0 dialog_ok (OkDialog), 1
 * dialog_action (ActionDialog), 2 dialog_net_error (NetErrorDialog), 3 dialog_multi_mode
 * (MultiModeDialog).
 */
class LayoutButtonBinding(
    @JvmField val layout: LinearLayout,
    @JvmField val button: Button,
    @JvmField val variant: Int,
) : ViewBinding {
    override fun getRoot(): LinearLayout = layout

    companion object {
        /** The net-error layout (variant 2), as NetErrorDialog shows it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LayoutButtonBinding {
            // With no parent, the layout_* attributes on the root tag are not applied until the
            // view is placed in a container.
            val view = inflater.inflate(R.layout.dialog_net_error, null, false)
            val button = ViewBindings.findChildViewById<Button>(view, R.id.net_error_button)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.net_error_button))
            // The variant is always 2 here, matching the net-error layout; this factory produces
            // no other variant.
            return LayoutButtonBinding(view as LinearLayout, button, 2)
        }
    }
}
