package com.dalnetro.chatsgo.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The row of numbered steps above a flow; steps up to the current one are marked. */
class StepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val marks: MutableList<TextView> = mutableListOf()

    /** The current step, from 1. */
    var step = 0
        private set

    init {
        orientation = HORIZONTAL
        for (i in 1..STEP_COUNT) {
            val mark = TextView(context).apply {
                text = i.toString()
                gravity = Gravity.CENTER
                textSize = 14f
            }
            marks.add(mark)
            addView(mark, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setStep(1)
    }

    fun setStep(step: Int) {
        this.step = step
        for ((i, mark) in marks.withIndex()) {
            val reached = i < step
            mark.isSelected = reached
            mark.setTextColor(if (reached) 0xFF2F6BFF.toInt() else 0xFF9E9E9E.toInt())
        }
    }

    companion object {
        const val STEP_COUNT = 4
    }
}
