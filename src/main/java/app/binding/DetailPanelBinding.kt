package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.dalnetro.chatsgo.R

/** Binding of activity_basic_transfer_complete: the outcome, the left-over (one) and sent (four) totals and Finish. */
abstract class DetailPanelBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val button: Button,
    @JvmField val iconView: ImageView,
    @JvmField val rightLayout: ConstraintLayout,
    @JvmField val leftLayout: ConstraintLayout,
    @JvmField val textFour: TextView,
    @JvmField val textTwo: TextView,
    @JvmField val textThree: TextView,
    @JvmField val textOne: TextView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * Inflated with no parent, so the root has no layout params until it is added.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DetailPanelBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_basic_transfer_complete, null, false)
    }
}
