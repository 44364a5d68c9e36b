package app.touch

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * The clear icon at the end of an input field: a touch released on it (size pixels wide, inside
 * the end padding) empties the field. Other touches go on to the field.
 */
class DrawableTouchListener(val icon: Drawable?, val editText: EditText, val size: Int) :
    View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Only the release is checked. Down and move events always go on to the field.
        if (icon == null || event.action != MotionEvent.ACTION_UP) return false
        // In right-to-left layouts the icon sits at the start edge. Example: width 600, paddingEnd
        // 40, size 48 gives a hit from x = 512 in left-to-right.
        val onIcon = if (editText.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            event.x <= editText.paddingStart + size
        } else {
            event.x >= editText.width - editText.paddingEnd - size
        }
        if (!onIcon) return false
        // Returning true consumes the release, so the field does not also handle it as a tap.
        editText.setText("")
        return true
    }
}
