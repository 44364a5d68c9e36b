package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of activity_basic_transfer_complete: the outcome, the left-over (one) and sent (four) totals and Finish. */
class DetailPanelBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val iconView: ImageView,
    @JvmField val textThree: TextView,
    @JvmField val textTwo: TextView,
    @JvmField val leftLayout: LinearLayout,
    @JvmField val textOne: TextView,
    @JvmField val rightLayout: LinearLayout,
    @JvmField val textFour: TextView,
    @JvmField val button: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DetailPanelBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DetailPanelBinding {
            val root = inflater.inflate(R.layout.activity_basic_transfer_complete, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): DetailPanelBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return DetailPanelBinding(
                rootView as LinearLayout,
                find(R.id.complete_icon),
                find(R.id.complete_title_text),
                find(R.id.complete_desc_text),
                find(R.id.complete_left_layout),
                find(R.id.complete_left_text),
                find(R.id.complete_right_layout),
                find(R.id.complete_sent_text),
                find(R.id.complete_finish_button),
            )
        }
    }
}
