package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.LayoutButtonBinding
import app.transfer.MultiClickListener
import com.dalnetro.chatsgo.R

/**
 * A one-button notice (dialog_ok); the button closes it. Built with a message it makes its own
 * view; otherwise the binding must be set before show().
 */
class OkDialog(context: Context) : Dialog(context) {
    /**
     * Set by the message constructor, or by the caller before show().
     */
    lateinit var binding: LayoutButtonBinding

    /** Builds its own view (dialog_ok) showing message. */
    constructor(context: Context, message: String) : this(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Throws with the missing view's resource name if dialog_ok lacks the id.
        val button = ViewBindings.findChildViewById<Button>(view, R.id.ok_dialog_button)
            ?: throw missingView(R.id.ok_dialog_button)
        val messageView = ViewBindings.findChildViewById<TextView>(view, R.id.ok_dialog_message)
            ?: throw missingView(R.id.ok_dialog_message)
        // The message is set now, so it shows as soon as the dialog does.
        messageView.text = message
        binding = LayoutButtonBinding(view as LinearLayout, button, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.layout)
        // Back does nothing; only the button closes the dialog.
        setCancelable(false)
        // Transparent, so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Set in onCreate, so it works for both ways the binding is supplied.
        binding.button.setOnClickListener(MultiClickListener(8, this))
    }
}
