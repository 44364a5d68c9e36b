/*
 * Card view for one authorisation item, inflated from CardInfoBinding and attached to itself. It
 * reads a subtitle, a footer and a right-hand icon from its styled attributes. A stored
 * AuthorizeStatus drives which of the title, left icon and detail text are visible.
 * getAuthorizeStatus reports only whether that status is SUCCESS.
 */
package com.dalnetro.chatsgo.view.item

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CardInfoBinding
import com.dalnetro.chatsgo.R
import model.AuthorizeStatus

@SuppressLint("Recycle")
class AuthorizeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    private lateinit var binding: CardInfoBinding
    /**
     * Starts as INITIAL, but the views are not adjusted until setAuthorizeStatus is first called.
     * They keep the layout's own visibility until then.
     */
    private var authorizeStatus: AuthorizeStatus = AuthorizeStatus.INITIAL

    init {
        binding = CardInfoBinding.inflate(LayoutInflater.from(context), this, true)

        // Indices 0, 1 and 2 of the styleable give the subtitle, the right icon and the footer. An
        // attribute left unset yields null, which clears the icon or the text.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AuthorizeItemView)
        val rightIcon = typedArray.getDrawable(1)
        binding.rightIcon.setImageDrawable(rightIcon)

        val footerText = typedArray.getString(2)
        val subTitle = typedArray.getString(0)
        binding.footer.text = footerText
        binding.subtitle.text = subTitle
    }

    fun getAuthorizeStatus(): Boolean {
        // INITIAL, DENIED and NEVER all report false.
        return authorizeStatus == AuthorizeStatus.SUCCESS
    }


    /**
     * Every branch sets all three views, so a change from any earlier state fully overwrites the
     * old visibility. DENIED and NEVER look identical on screen.
     */
    fun setAuthorizeStatus(status: AuthorizeStatus) {
        authorizeStatus = status
        if (status == AuthorizeStatus.INITIAL) {
            binding.title.visibility = View.VISIBLE
            binding.leftIcon.visibility = View.GONE
            binding.detailText.visibility = View.GONE
        }
        if (status == AuthorizeStatus.SUCCESS) {
            binding.title.visibility = View.GONE
            binding.leftIcon.visibility = View.VISIBLE
            binding.detailText.visibility = View.GONE
        }
        if (status == AuthorizeStatus.DENIED) {
            binding.title.visibility = View.VISIBLE
            binding.leftIcon.visibility = View.GONE
            binding.detailText.visibility = View.VISIBLE
        }

        if (status == AuthorizeStatus.NEVER) {
            binding.title.visibility = View.VISIBLE
            binding.leftIcon.visibility = View.GONE
            binding.detailText.visibility = View.VISIBLE
        }
    }

    fun getBinding(): CardInfoBinding {
        return binding
    }

    fun setBinding(binding: CardInfoBinding) {
        // Swapping the binding does not move any views into this layout. Later status changes act
        // on the new binding's views.
        this.binding = binding
    }
}
