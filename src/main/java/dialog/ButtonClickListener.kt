package dialog

import android.view.View

/** RegisterDialog's buttons (kind 0 left, 1 right): run the action, then close the dialog. */
class ButtonClickListener(val action: () -> Any?, val dialog: RegisterDialog, val kind: Int) :
    View.OnClickListener {
    /**
     * If action throws, the dialog is not dismissed.
     */
    override fun onClick(v: View?) {
        action()
        dialog.dismiss()
    }
}
