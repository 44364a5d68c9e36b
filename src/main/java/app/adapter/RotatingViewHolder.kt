/*
 * Runs an endless spin on an ImageView and remembers the RotateAnimation it started, so a second
 * start on the same view does not restart it and a stop can cancel it.
 */
package app.adapter

import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class RotatingViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    // 当前的旋转动画实例
    var animation: RotateAnimation? = null

    fun startRotation(view:ImageView) {
        if (animation != null){
            if (view.animation == animation){
                // A new animation is built unless the view is already playing this stored one and
                // it has started and not yet ended.
                if (animation!!.hasStarted() && !animation!!.hasEnded()) {
                    Log.e("AnimationCheck", "startAnimation is in running")
                    return
                }
            }
        }
        // Pivots at the view's own center and makes one full turn every 2000 ms, repeating without
        // end.
        animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 2000
            repeatCount = Animation.INFINITE
        }
        view.startAnimation(animation)
    }
    fun stopRotation(view: ImageView) {
        if (view .animation != null) {
            view.clearAnimation()
            animation?.cancel()

        }

        Log.d("AnimationCheck", "Animation stopped/cancelled.")
        // The stored animation is cleared even when the view had none, so the next start always
        // builds a new one.
        animation = null
    }

}
