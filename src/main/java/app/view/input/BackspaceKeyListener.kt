/*
 * When delete is pressed in an empty DecryptView field, moves focus to the previous field and puts
 * the cursor at its end.
 */
package app.view.input

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.dalnetro.chatsgo.view.DecryptView
import kotlin.math.max

class BackspaceKeyListener(
    val editText: EditText,
    val decryptView: DecryptView
    ): View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        val keyInt = KeyEvent.KEYCODE_DEL
        if (keyCode == keyInt && event.action == KeyEvent.ACTION_DOWN) {
            if (editText.text.isEmpty()) {
                var index = decryptView.editTexts.indexOf(editText)
                // a field missing from the list counts as one past the end
                if (index == -1) index = decryptView.editTexts.size
                // Steps back one field, but never below the first; index 2 gives 1, index 0 stays
                // 0, and a missing field lands on the last one.
                index = max(index - 1, 0)
                val previousEditText = decryptView.editTexts[index]
                previousEditText.requestFocus()
                previousEditText.setSelection(previousEditText.text.length)
                // Consumes the key; returning false elsewhere lets normal deletion run in fields
                // that still have text.
                return true
            }
        }
        return false
    }
}
