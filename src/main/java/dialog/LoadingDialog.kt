package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.dalnetro.chatsgo.R

/** A spinner shown while the app waits (registration, scans); it cannot be cancelled. */
class LoadingDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // Back and outside touches do nothing, so whoever showed it must dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Transparent, so only the spinner layout shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
