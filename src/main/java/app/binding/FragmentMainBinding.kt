package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of layout/fragment_main (the home tab of MainFragment). */
class FragmentMainBinding(
    private val rootView: LinearLayout,
    val homeTitle: TextView,
    val itemWhatsapp: LinearLayout,
    val itemPhoneToPhone: LinearLayout,
    val itemMessagesCalls: LinearLayout,
    val itemFileTransfer: LinearLayout,
    val itemUnlock: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMainBinding {
            // The layout is inflated unattached so the returned view is the layout root. With
            // attachToParent true, LayoutInflater would return the parent instead. It is added to
            // the parent by hand afterwards.
            val root = inflater.inflate(R.layout.fragment_main, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentMainBinding {
            // Throws on the first id that is missing and names it by resource name.
            // findChildViewById searches beneath rootView, not rootView itself.
            fun <T : View> required(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // If the layout root is not a LinearLayout, this cast throws ClassCastException.
            return FragmentMainBinding(
                rootView as LinearLayout,
                required(R.id.home_title),
                required(R.id.item_whatsapp),
                required(R.id.item_phone_to_phone),
                required(R.id.item_messages_calls),
                required(R.id.item_file_transfer),
                required(R.id.item_unlock)
            )
        }
    }
}
