/*
 * Reacts to text changes in one of two ways, chosen by mode. Mode 0 treats the host as a
 * DecryptView: it reports whether decryptKey is 64 characters long and moves focus on once a field
 * holds 4 characters. Any other mode treats the host as a RegisterActivity: it enables the button
 * and shows a done icon at the end of the edited field. The host must be of the type its mode
 * expects, or the cast fails.
 */
package app.view.input

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import app.touch.DrawableTouchListener
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.DecryptView
import com.symera.itubego.activitys.RegisterActivity
import kotlin.math.min

class FieldTextWatcher(
    val host: KeyEvent.Callback,
    val editText: EditText,
    val mode: Int
): TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                with(host as DecryptView) {
                    // Runs on every change, so the listener hears about it when the key gains or
                    // loses its full length.
                    onKeyStateChanged?.let { it(decryptKey.length == 64) }
                    // Only exactly 4 characters moves focus, so a longer pasted text does not
                    // advance.
                    if (editable!!.length == 4) {
                        // a field missing from the list counts as one past the end
                        val index = editTexts.indexOf(editText).let { if (it == -1) editTexts.size else it }
                        // Clamped to the last field; with 4 fields, index 3 stays at 3, and a
                        // missing field also ends on the last one.
                        val nextIndex = min(index + 1, editTexts.size - 1)
                        val nextEditText = editTexts[nextIndex]
                        nextEditText.requestFocus()
                    }
                }
            }
            else -> {
                val ctx = host as RegisterActivity
                val email = ctx.email.text.toString()
                val pass = ctx.license.text.toString()
                with(ctx.button) {

                    // The email only needs to be non-empty and contain an '@'; nothing else about
                    // its form is checked.
                    isEnabled = email.isNotEmpty() &&
                            '@' in email &&
                                pass.isNotEmpty()
                }
                // Trimmed, so text made only of spaces counts as empty and removes the icon.
                val length = editable.toString().trim().length
                with (editText) {
                    when {
                        length > 0 -> {
                            val size = MmsSmsUtils.dpToPx(25f)
                            val icon = ResourcesCompat.getDrawable(ctx.resources, R.drawable.ic_drawer_input_done, ctx.theme)
                            // Compound drawables set this way use the drawable's own bounds, so
                            // the 25dp size must be set first.
                            icon?.setBounds(0, 0, size, size)
                            setCompoundDrawablesRelative(null, null, icon, null)
                            // A new touch listener is installed on every change while the text is
                            // not blank; clearing the icon leaves the last one in place.
                            setOnTouchListener(DrawableTouchListener(icon, this, size))
                        } else -> setCompoundDrawablesRelative(null, null, null, null)
                    }
                }
            }
        }
    }
    private fun onBeforeEdit(start: Int, count: Int, after: Int, s: CharSequence?) {}
    private fun onAfterEdit(start: Int, before: Int, count: Int, s: CharSequence?) {}


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
