package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import app.binding.LayoutButtonBinding
import app.transfer.MultiClickListener

/** A titled one-button notice (dialog_action); the button closes it. The binding must be set before show(). */
class ActionDialog(context: Context) : Dialog(context) {
    /**
     * Must be assigned before show(); onCreate reads it and throws while it is unset.
     */
    lateinit var binding: LayoutButtonBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.layout)
        // The back key does not close it; only the button does.
        setCancelable(false)
        // Transparent, so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.button.setOnClickListener(MultiClickListener(9, this))
    }
}
