package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.dalnetro.chatsgo.R

/** Binding of item_authorize, the content of AuthorizeItemView. */
abstract class CardInfoBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val title: TextView,
    @JvmField val leftIcon: ImageView,
    @JvmField val rightIcon: ImageView,
    @JvmField val footer: TextView,
    @JvmField val detailText: TextView,
    @JvmField val subtitle: TextView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * Parent and attachToParent go straight to DataBindingUtil, so the row can be inflated
         * into its host view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardInfoBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_authorize, parent, attachToParent)
    }
}
