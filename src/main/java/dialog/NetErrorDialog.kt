/*
 * Shows a full-width, non-cancelable dialog whose content and button come from a
 * LayoutButtonBinding. The caller must assign it before show(), because onCreate reads it.
 * onCreate gives the button a MultiClickListener and then reapplies any action stored by
 * setBtnActionAndDismiss. An action set either before or after the first show therefore ends up on
 * the button. Back is consumed and sent to MmsSmsUtils.goHome.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup

import app.transfer.MultiClickListener
import app.transfer2.MmsSmsUtils

import app.binding.LayoutButtonBinding

class NetErrorDialog(context: Context) : Dialog(context) {
    lateinit var binding: LayoutButtonBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.layout)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.button.setOnClickListener(MultiClickListener(11, this))
        btnAction?.let { setBtnActionAndDismiss(it) }
    }

    private var btnAction: (() -> Any?)? = null

    /**
     * The button runs action, then closes the dialog. Kept for onCreate, which runs at the first
     * show() and would otherwise replace it with the plain close.
     */
    fun setBtnActionAndDismiss(action: () -> Any?) {
        btnAction = action
        // Before onCreate the binding may still be unassigned, so the action is only stored here
        // and attached later.
        if (::binding.isInitialized) {
            binding.button.setOnClickListener {
                action()
                dismiss()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MmsSmsUtils.goHome(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
