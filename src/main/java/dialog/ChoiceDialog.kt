/*
 * Builds a non-cancelable, full-width dialog from the confirm layout with a left button, a right
 * button and an image, and lets callers attach lambdas to each through several interchangeable
 * setters. Views are looked up in init, so a layout missing one fails as soon as the dialog is
 * constructed. onCreate installs the content, clears the window background and gives the image a
 * MultiClickListener. Each setter only swaps the click listener on its view, wrapping the lambda
 * in RegisterForResultClickListener or OverlayClickListener. Back is consumed and routed to
 * MmsSmsUtils.launchActivity with MainActivity.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewbinding.ViewBindings

import app.scan.PermissionUtils
import app.transfer.MultiClickListener
import app.transfer2.MmsSmsUtils

import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.MainActivity

class ChoiceDialog(val activity: Activity) : Dialog(activity) {

    /**
     * Created in init, so the button setters can be called before show().
     */
    val binding: PermissionUtils

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null, false)
        // Thrown when the layout lacks one of the required views
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val leftButton = ViewBindings.findChildViewById<Button>(view, 2131230986)
            ?: throw missingView(2131230986)
        val rightButton = ViewBindings.findChildViewById<Button>(view, 2131230987)
            ?: throw missingView(2131230987)
        val thirdView = ViewBindings.findChildViewById<ImageView>(view, 2131230988)
            ?: throw missingView(2131230988)
        // Checked for presence only; the text view is not passed to the binding.
        ViewBindings.findChildViewById<TextView>(view, 2131230989)
            ?: throw missingView(2131230989)
        binding = PermissionUtils(view as LinearLayout, leftButton, rightButton, thirdView, 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root as LinearLayout)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The modified attributes are assigned back so the window applies the full width and
        // wrapped height.
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        (binding.thirdView as ImageView).setOnClickListener(MultiClickListener(10, this))
    }

    /**
     * The requestCode goes to RegisterForResultClickListener together with the dialog and the
     * lambda; the three setters below are aliases.
     */
    fun setRightButtonClick(requestCode: Int, click: () -> Any?) {
        (binding.rightButton as Button).setOnClickListener(RegisterForResultClickListener(this, requestCode, click))
    }

    fun setOnRegisterClick(requestCode: Int, click: () -> Any?) = setRightButtonClick(requestCode, click)

    fun setOption(requestCode: Int, click: () -> Any?) = setRightButtonClick(requestCode, click)

    fun setAction(requestCode: Int, click: () -> Any?) = setRightButtonClick(requestCode, click)

    /**
     * OverlayClickListener receives the lambda, the dialog and 0 here, versus 1 for the close
     * image.
     */
    fun setLeftButtonClick(click: () -> Any?) {
        (binding.leftButton as Button).setOnClickListener(OverlayClickListener(click, this, 0))
    }

    fun setOnBuyClick(click: () -> Any?) = setLeftButtonClick(click)

    fun setPrimaryAction(click: () -> Any?) = setLeftButtonClick(click)

    fun setFirstAction(click: () -> Any?) = setLeftButtonClick(click)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key, so Back neither dismisses the dialog nor reaches the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MmsSmsUtils.launchActivity(activity, MainActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setCloseClick(click: () -> Any?) {
        (binding.thirdView as ImageView).setOnClickListener(OverlayClickListener(click, this, 1))
    }

    fun setOnCloseClick(click: () -> Any?) = setCloseClick(click)

    fun setSecondaryAction(click: () -> Any?) = setCloseClick(click)

    fun setCancelAction(click: () -> Any?) = setCloseClick(click)
}
