package dialog

import android.content.Intent
import android.view.View
import com.symera.itubego.activitys.RegisterActivity

/**
 * ChoiceDialog's Register button: runs the action, closes the dialog and opens RegisterActivity
 * for a result with requestCode, so the caller can go on once registered.
 */
class RegisterForResultClickListener(val dialog: ChoiceDialog, val requestCode: Int, val action: () -> Any?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        action()
        dialog.dismiss()
        // The result returns with requestCode to dialog.activity's onActivityResult, not to the
        // dialog, which is already dismissed.
        dialog.activity.startActivityForResult(Intent(dialog.activity, RegisterActivity::class.java), requestCode)
    }
}
