/*
 * Runnable that starts the given view's animator; both mode branches do the same.
 */
package app.view.input

import com.dalnetro.chatsgo.view.CircleLoadingView

class AnimatorStarter(
    val view: CircleLoadingView,
    val mode: Int
    ): Runnable {

    override fun run() = when (mode) {
        0 -> view.animator!!.start()
        else -> view.animator!!.start()
    }
}
