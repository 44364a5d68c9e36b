/*
 * Builds a non-cancelable, full-width message dialog with a cancel and an OK button whose labels,
 * visibility and click lambdas the caller sets. init looks up the views by numeric ID and fails
 * with a NullPointerException naming any missing one. onCreate only installs the content and
 * window settings, so the setters work before or after show(). Each lambda is wrapped in a
 * ButtonClickListener with the dialog and 0 for cancel or 1 for OK. Back is consumed and sent to
 * MmsSmsUtils.goHome.
 */
package dialog

import android.app.Dialog
import android.content.Context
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

import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import app.scan.PermissionUtils
import app.transfer2.MmsSmsUtils

import com.dalnetro.chatsgo.R

class RegisterDialog(context: Context) : Dialog(context) {
    /**
     * Here thirdView is the message TextView, unlike in ChoiceDialog, where it is an image.
     */
    val binding: PermissionUtils

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null, false)
        // Thrown when the layout lacks one of the required views
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val leftButton = ViewBindings.findChildViewById<Button>(view, 2131230994)
            ?: throw missingView(2131230994)
        val rightButton = ViewBindings.findChildViewById<Button>(view, 2131230995)
            ?: throw missingView(2131230995)
        // Checked for presence only; the image is not kept.
        ViewBindings.findChildViewById<ImageView>(view, 2131230996)
            ?: throw missingView(2131230996)
        val thirdView = ViewBindings.findChildViewById<TextView>(view, 2131230997)
            ?: throw missingView(2131230997)
        binding = PermissionUtils(view as LinearLayout, leftButton, rightButton, thirdView, 3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root as LinearLayout)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    // 双参数 Lambda 回调
    fun setButtonClickListeners(
        onCancelClick: () -> Any?,
        onOkClick: () -> Any?
    ) {
        (binding.leftButton as Button).setOnClickListener(ButtonClickListener(onCancelClick, this, 0))
        (binding.rightButton as Button).setOnClickListener(ButtonClickListener(onOkClick, this, 1))
    }

    fun setListeners(onCancelClick: () -> Any?, onOkClick: () -> Any?) = setButtonClickListeners(onCancelClick, onOkClick)


    // 统一的按钮文字和布局设置方法
    fun setMessageAndButtons(msg: String, cancelBtnMsg: String, okBtnMsg: String) {
        (binding.thirdView as TextView).text = msg
        (binding.leftButton as Button).text = cancelBtnMsg
        (binding.rightButton as Button).text = okBtnMsg
        // 根据文本长度动态隐藏按钮
        (binding.leftButton as Button).isVisible = cancelBtnMsg.isNotEmpty()
        (binding.rightButton as Button).isVisible = okBtnMsg.isNotEmpty()
    }

    /**
     * Same effect as setMessageAndButtons: for example, an empty okBtnMsg hides the right button
     * while the message and left label still show.
     */
    fun setContent(msg: String, cancelBtnMsg: String, okBtnMsg: String) = setMessageAndButtons(msg, cancelBtnMsg, okBtnMsg)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes Back, so together with setCancelable(false) the key cannot close
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MmsSmsUtils.goHome(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
