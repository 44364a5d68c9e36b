package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/** View binding of the main screen (activity_main): the tab content, the loading view and the tabs. */
class MainActivityBinding(
    private val rootView: ConstraintLayout,
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val flContent: FrameLayout,
    @JvmField val loadingView: View,
    @JvmField val bottomNavigation: BottomNavigationView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainActivityBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainActivityBinding {
            // Inflated unattached so the returned view is the layout root, which bind casts to
            // ConstraintLayout.
            val root = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): MainActivityBinding {
            // id always holds the lookup in progress, so the exception names exactly the view that
            // was missing.
            var id = R.id.flContent
            // The body runs once. A failed lookup breaks to the throw, and success returns from
            // inside.
            missingId@ do {
                val flContent = ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: break@missingId
                id = R.id.loadingView
                val loadingView = ViewBindings.findChildViewById<View>(rootView, id) ?: break@missingId
                id = R.id.bottomNavigation
                val bottomNavigation = ViewBindings.findChildViewById<BottomNavigationView>(rootView, id) ?: break@missingId
                // rootView is passed twice, as the value of getRoot() and as rootLayout.
                // findChildViewById never matches the root itself, so rootLayout is not looked up.
                val root = rootView as ConstraintLayout
                return MainActivityBinding(root, root, flContent, loadingView, bottomNavigation)
            } while (false)
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
