package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.dalnetro.chatsgo.R

/** Binding of item_send, one category row of the transfer: type, sent count and size, send state. */
abstract class ItemSummaryBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val typeIcon: ImageView,
    @JvmField val nameText: TextView,
    @JvmField val sizeText: TextView,
    @JvmField val countText: TextView,
    @JvmField val stateIcon: ImageView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSummaryBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_send, parent, attachToParent)

        /**
         * If DataBindingUtil.bind returns null for this view, !! throws NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): ItemSummaryBinding = DataBindingUtil.bind<ItemSummaryBinding>(view)!!
    }
}
