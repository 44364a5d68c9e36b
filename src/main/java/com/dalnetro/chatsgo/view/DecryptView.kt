package com.dalnetro.chatsgo.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.GridLayout
import app.view.input.BackspaceKeyListener
import app.view.input.FieldTextWatcher

/**
 * Entry of WhatsApp's 64-digit backup key as 16 fields of 4 characters (the way WhatsApp shows
 * it). A full field moves focus to the next one, backspace in an empty field moves back.
 */
class DecryptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    val editTexts: MutableList<EditText> = mutableListOf()

    /** Told whether the key is complete (64 characters) after every change. */
    var onKeyStateChanged: ((Boolean) -> Unit)? = null

    /** The key as typed, the fields joined without spaces. */
    val decryptKey: String
        get() = editTexts.joinToString("") { it.text.toString().trim() }

    init {
        columnCount = FIELDS_PER_ROW
        for (i in 0 until FIELD_COUNT) {
            val editText = EditText(context).apply {
                id = generateViewId()
                filters = arrayOf(InputFilter.LengthFilter(CHARS_PER_FIELD))
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                isSingleLine = true
                gravity = Gravity.CENTER
                textSize = 14f
                setEms(3)
            }
            editTexts.add(editText)
            addView(editText, LayoutParams(spec(i / FIELDS_PER_ROW), spec(i % FIELDS_PER_ROW, 1f)).apply {
                width = 0
            })
            editText.addTextChangedListener(FieldTextWatcher(this, editText, 0))
            editText.setOnKeyListener(BackspaceKeyListener(editText, this))
        }
    }

    fun setDecryptKeyChangeListener(listener: (Boolean) -> Unit) {
        onKeyStateChanged = listener
    }

    /**
     * Fills the fields from pieces of the key in order (as OCR gives them, 4 characters each);
     * pieces past the 16th are dropped.
     */
    fun setKeyParts(parts: List<*>) {
        for ((i, part) in parts.withIndex()) {
            if (i >= editTexts.size) break
            editTexts[i].setText(part.toString())
        }
    }

    companion object {
        const val FIELD_COUNT = 16
        const val FIELDS_PER_ROW = 4
        const val CHARS_PER_FIELD = 4
    }
}
