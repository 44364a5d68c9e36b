package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of item_authorize, the content of AuthorizeItemView. */
class CardInfoBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val rightIcon: ImageView,
    @JvmField val subtitle: TextView,
    @JvmField val footer: TextView,
    @JvmField val detailText: TextView,
    @JvmField val title: TextView,
    @JvmField val leftIcon: ImageView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CardInfoBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardInfoBinding {
            val root = inflater.inflate(R.layout.item_authorize, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): CardInfoBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return CardInfoBinding(
                rootView as LinearLayout,
                find(R.id.authorize_item_icon),
                find(R.id.authorize_item_subtitle),
                find(R.id.authorize_item_footer),
                find(R.id.authorize_item_detail),
                find(R.id.authorize_item_title),
                find(R.id.authorize_item_done),
            )
        }
    }
}
