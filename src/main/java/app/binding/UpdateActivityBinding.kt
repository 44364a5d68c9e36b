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

/** View binding of activity_update: the four state views and the update / retry buttons. */
class UpdateActivityBinding private constructor(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val updateIvLogo: ImageView,
    @JvmField val updateTxAppName: TextView,
    @JvmField val updateTxIsLatest: TextView,
    @JvmField val updateLayoutCheckUpdate: LinearLayout,
    @JvmField val updateLayoutNeedUpdate: LinearLayout,
    @JvmField val updateTxReleaseNote: TextView,
    @JvmField val updateBtnUpdate: Button,
    @JvmField val updateLayoutFailed: LinearLayout,
    @JvmField val retryButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): UpdateActivityBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UpdateActivityBinding {
            // Inflated without attaching, so bind() sees the layout's root and not the parent.
            val root = inflater.inflate(R.layout.activity_update, parent, false)
            // The parent is ignored when attachToParent is false or the parent is null.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): UpdateActivityBinding {
            // T is taken from each constructor parameter. A view of another class fails with a
            // ClassCastException at bind time rather than later.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // The arguments must follow the constructor order. The compiler checks only their
            // types, so two swapped ids of the same view class go unnoticed.
            return UpdateActivityBinding(
                rootView as LinearLayout,
                find(R.id.update_iv_logo),
                find(R.id.update_tx_app_name),
                find(R.id.update_tx_is_latest),
                find(R.id.update_layout_check_update),
                find(R.id.update_layout_need_update),
                find(R.id.update_tx_release_note),
                find(R.id.update_btn_update),
                find(R.id.update_layout_failed),
                find(R.id.update_retry_button),
            )
        }
    }
}
