package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil

/** Binding of item_scan, one category row of the scan: check box, type icon, name, count and size, scan progress. */
abstract class ProgressCardBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val leftIcon: ImageView,
    @JvmField val rightIcon: ImageView,
    @JvmField val scanPbMessage: ProgressBar,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * If DataBindingUtil.bind returns null for this view, !! throws NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): ProgressCardBinding = DataBindingUtil.bind<ProgressCardBinding>(view)!!
    }
}
