package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** View binding of the Me tab's layout (fragment_me), built by MeFragment from looked-up views. */
class MeBinding(
    private val rootView: LinearLayout,
    @JvmField val headerIcon: ImageView,
    @JvmField val actionIcon: ImageView,
    @JvmField val emailText: TextView,
    @JvmField val guestLayout: ConstraintLayout,
    @JvmField val accountLayout: ConstraintLayout,
    @JvmField val entryText: TextView,
    @JvmField val optionText: TextView,
    @JvmField val actionText: TextView,
    @JvmField val linkText: TextView,
    @JvmField val menuText: TextView,
    @JvmField val extraText: TextView,
) : ViewBinding {
    /**
     * There is no inflate or bind, so nothing here checks for missing views. Every parameter is
     * non-null, and a null passed from Java fails at construction.
     */
    override fun getRoot(): LinearLayout = rootView
}
