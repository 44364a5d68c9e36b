package com.dalnetro.chatsgo.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.transfer.MultiClickListener
import com.dalnetro.chatsgo.R

/**
 * A screen's title bar: a back arrow and the title (android:text). By default the arrow finishes
 * the screen; setBackOnClick gives it another action.
 */
class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
    }


    val backView: ImageView
    val titleText: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true)
        backView = findViewById(R.id.title_back)
        titleText = findViewById(R.id.title_text)
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleText.text = typedArray.getText(0) ?: ""
        typedArray.recycle()
        // the screen is found behind the theme wrappers that inflation may add
        var host: Context? = context
        while (host is ContextWrapper && host !is Activity) {
            host = host.baseContext
        }
        if (host is Activity) {
            backView.setOnClickListener(MultiClickListener(6, host))
        }
    }

    fun setBackOnClick(click: () -> Any?) {
        backView.setOnClickListener(MultiClickListener(5, click))
    }

    fun setTitle(title: CharSequence) {
        titleText.text = title
    }
}
