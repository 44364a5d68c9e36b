package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.chatsgo.R

/** Binding of activity_basic_transfer: total size, remaining time, the category rows and the Stop button. */
abstract class RecyclerPanelBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val actionButton: Button,
    @JvmField val recyclerList: RecyclerView,
    @JvmField val textOne: TextView,
    @JvmField val textTwo: TextView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * Inflated without a parent, so the root's layout_* attributes apply only once the view is
         * added to a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RecyclerPanelBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_basic_transfer, null, false)
    }
}
