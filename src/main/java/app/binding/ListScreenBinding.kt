package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.GrayConstraintLayout
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView

/** Binding of activity_basic_data_scan: the scan rows, select all, totals and the Transfer button; imageOne is the rescan icon. */
abstract class ListScreenBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val rootLayout: GrayConstraintLayout,
    @JvmField val recyclerList: RecyclerView,
    @JvmField val actionButton: Button,
    @JvmField val imageOne: ImageView,
    @JvmField val scanIvSelectAll: ImageView,
    @JvmField val nameText: MarqueeNoFocusTextView,
    @JvmField val countText: TextView,
    @JvmField val descText: MarqueeNoFocusTextView,
    @JvmField val iconView: ImageView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * Inflated without a parent; DataBindingUtil returns the concrete binding class for
         * activity_basic_data_scan typed as this abstract base.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ListScreenBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_basic_data_scan, null, false)
    }
}
