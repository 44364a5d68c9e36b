/*
 * Runnable that shows one layout from a group of sibling views on a WaTransferActivity, hides the
 * rest of that group, and for most groups also moves the step indicator. step picks which view
 * list to scan and which indicator number to show. layout is the only view left VISIBLE, matched
 * by equality, so if it is not in the chosen list, every view in that list ends up GONE.
 */
package app.transfer

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View.GONE
import android.view.View.VISIBLE
import com.dalnetro.chatsgo.activity.WaTransferActivity
import app.binding.MainScreenBinding

class StepVisibilityUpdater(
    val activity: WaTransferActivity,
    val layout: ConstraintLayout,
    val step: Int
) : Runnable {

    override fun run() { 
        val k = activity
        val l = layout
        when (step) {
            0 -> {
                (k.binding as MainScreenBinding).stepView.setStep(2)
                for (view in k.step2Views) {
                    if (view == l) view.visibility = VISIBLE else view.visibility = GONE
                }
            }

            // The indicator number follows the list position, starting at 1: if layout is the
            // third entry in step1Views, the indicator is set to 3.
            1 -> {
                var step = 1
                for (view in k.step1Views) {
                    if (view == l) {
                        (k.binding as MainScreenBinding).stepView.setStep(step)
                        view.visibility = VISIBLE
                    } else {
                        view.visibility = GONE
                    }
                    // Incremented for every view, matched or not, so the count stays aligned with
                    // the list position.
                    step++
                }
            }

            2 -> {
                (k.binding as MainScreenBinding).stepView.setStep(3)
                for (view in k.step3Views) {
                    if (view == l) view.visibility = VISIBLE else view.visibility = GONE
                }
            }

            // The start layout group changes visibility only and leaves the step indicator as it
            // was.
            3 -> {

                for (view in k.startLayoutViews) {
                    if (view == l) view.visibility = VISIBLE else view.visibility = GONE
                }
            }

            4 -> {
                (k.binding as MainScreenBinding).stepView.setStep(3)
                for (view in k.selectViews) {
                    if (view == l) view.visibility = VISIBLE else view.visibility = GONE
                }
            }

            else -> {
                (k.binding as MainScreenBinding).stepView.setStep(4)
                // Reached for any step outside 0 to 4, including negative values, with the
                // indicator set to 4.
                for (view in k.verifyViews) {
                    if (view == l) view.visibility = VISIBLE else view.visibility = GONE
                }
            }
        }
    }
}
