package dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.transfer.ClickDispatcher
import app.widget.DebounceClickTarget
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

/**
 * Chooser sheet: a title, a list of DebounceClickTarget items and one close/back button. Touches
 * outside do nothing; picking an item runs its action and leaves the sheet open, so closing a
 * second chooser shows the first one again.
 */
class NonInteractiveDialog(val activity: Activity) : Dialog(activity) {

    /**
     * Built in init, so configure() and addItem() work before show().
     */
    val binding: Binding

    class Binding(
        val root: LinearLayout,
        val title: MarqueeNoFocusTextView,
        val closeButton: TextView,
        val itemsLayout: LinearLayout
    )

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_chooser, null, false)
        /**
         * Throws with the missing view's resource name if dialog_chooser lacks the id.
         */
        fun <T : View> required(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = Binding(
            view as LinearLayout,
            required(R.id.chooser_title),
            required(R.id.chooser_close),
            required(R.id.chooser_items)
        )
        /**
         * setCancelable is left at its default, so back still closes the sheet.
         */
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A full-width sheet on the bottom edge of the screen.
            gravity = Gravity.BOTTOM
        }
    }

    /**
     * closeStyle 1 labels the button Back (a chooser opened from another one), any other value
     * Close. The button runs onClose, then dismisses this sheet.
     */
    fun configure(closeStyle: Int, onClose: () -> Unit) {
        // Only 1 gives Back; every other value gives Close.
        binding.closeButton.setText(if (closeStyle == 1) R.string.chooser_back else R.string.chooser_close)
        binding.closeButton.setOnClickListener {
            // onClose runs first; if it throws, the sheet stays open.
            onClose()
            dismiss()
        }
    }

    /** Adds an item; its clicks are debounced by ClickDispatcher(2) before action runs. */
    fun addItem(item: DebounceClickTarget, action: () -> Any) {
        // Only the action runs on a click, so the sheet stays open after a pick.
        item.setOnClickListener(ClickDispatcher(2, item, action))
        // Items appear in call order, each full width. Adding a view that already has a parent
        // throws.
        binding.itemsLayout.addView(
            item,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
