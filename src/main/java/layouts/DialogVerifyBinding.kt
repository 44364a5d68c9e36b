package layouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of the full-screen verify dialog (dialog_verify) with its refresh button. */
class DialogVerifyBinding(
    private val rootView: ConstraintLayout,
    @JvmField val refreshButton: Button,
) : ViewBinding {
    /**
     * Typed as ConstraintLayout so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogVerifyBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogVerifyBinding {
            // The parent supplies layout params only; the view is attached below only when asked.
            val root = inflater.inflate(R.layout.dialog_verify, parent, false)
            // With a null parent, attachToParent has no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): DialogVerifyBinding {
            val id = R.id.refreshButton
            // Throws with the id's resource name if dialog_verify has no refreshButton.
            val refreshButton = ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // A root that is not a ConstraintLayout throws ClassCastException.
            return DialogVerifyBinding(rootView as ConstraintLayout, refreshButton)
        }
    }
}
