/*
 * Shows one layout and hides the rest within one of the activity's view lists: kind 0 walks
 * stateViews and any other kind walks otherViews. The entry equal to the given layout becomes
 * VISIBLE and every other entry becomes GONE, so if the layout is not in the chosen list, every
 * entry ends up hidden. All the callers shown post it with runOnUiThread because it changes view
 * visibility.
 */
package app.connect

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import com.dalnetro.chatsgo.activity.phone.LinkActivity

class ViewVisibilityRunnable(
    private val activity: LinkActivity,
    private val layout: ConstraintLayout,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val views = activity.stateViews
                val size = views.size
                var i = 0
                while (i < size) {
                    val item = views.get(i)
                    i++
                    val view = item as View
                    // Kotlin's == calls equals, which View does not override, so only the very
                    // same instance is made visible.
                    if (view == layout) {
                        view.setVisibility(View.VISIBLE)
                    } else {
                        view.setVisibility(View.GONE)
                    }
                }
                return
            }
            else -> {
                val views = activity.otherViews
                val size = views.size
                var i = 0
                while (i < size) {
                    val item = views.get(i)
                    i++
                    val view = item as View
                    if (view == layout) {
                        view.setVisibility(View.VISIBLE)
                    } else {
                        view.setVisibility(View.GONE)
                    }
                }
                return
            }
        }
    }
}
