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
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.LayoutButtonBinding
import app.scan.PermissionUtils
import app.transfer.MultiClickListener
import com.dalnetro.chatsgo.R

/**
 * Mode 0 builds its own view (dialog_permission) and binding, a PermissionUtils holder whose
 * titleView and confirmButton the caller fills; its cancel button closes the dialog. Any other
 * mode takes the binding from the caller (a LayoutButtonBinding whose button closes the dialog),
 * which must be set before show().
 */
class MultiModeDialog @JvmOverloads constructor(context: Context, val mode: Int = 0) : Dialog(context) {
    /**
     * Mode 0 assigns it in init. Other modes need the caller to assign it before show(), or
     * onCreate throws.
     */
    lateinit var binding: ViewBinding

    init {
        if (mode == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null, false)
            // Same message that generated view bindings give, with the missing view's resource
            // name.
            fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val cancelButton = ViewBindings.findChildViewById<Button>(view, R.id.permission_dialog_cancel)
                ?: throw missingView(R.id.permission_dialog_cancel)
            val confirmButton = ViewBindings.findChildViewById<Button>(view, R.id.permission_dialog_confirm)
                ?: throw missingView(R.id.permission_dialog_confirm)
            val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.permission_dialog_title)
                ?: throw missingView(R.id.permission_dialog_title)
            // The views are passed in the order root, cancel, confirm, title.
            binding = PermissionUtils(view as LinearLayout, cancelButton, confirmButton, titleView, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back does nothing; the dialog closes only through a button.
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The listener is set only for these two binding types. Any other binding gets no close
        // listener.
        when (val b = binding) {
            is LayoutButtonBinding -> b.button.setOnClickListener(MultiClickListener(7, this))
            is PermissionUtils -> b.leftButton!!.setOnClickListener(MultiClickListener(7, this))
        }
    }
}
