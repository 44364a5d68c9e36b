package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogTipBinding

/**
 * Two-button question dialog: a title (and an optional subtitle), cancel on the left, OK on the
 * right. Each button closes the dialog, then runs its action.
 */
class ConfirmDialog(context: Context) : Dialog(context) {
    /**
     * Inflated at construction, so the setters work before show().
     */
    val binding: DialogTipBinding = DialogTipBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back does nothing; only the two buttons close the dialog.
        setCancelable(false)
        // Transparent, so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /** The title, the cancel button's label and the OK button's label. */
    fun setTexts(title: String, cancelText: String, okText: String) {
        binding.titleText.text = title
        binding.cancelButton.text = cancelText
        binding.okButton.text = okText
    }

    /**
     * The text goes to the title view in the layout, not to the window's title.
     */
    override fun setTitle(title: CharSequence?) {
        binding.titleText.text = title
    }

    /**
     * Makes the subtitle view visible; nothing in this class hides it again.
     */
    fun setSubTitle(subTitle: String) {
        binding.subTitleText.text = subTitle
        binding.subTitleText.visibility = View.VISIBLE
    }

    fun setButtonLabels(cancelText: String, okText: String) {
        binding.cancelButton.text = cancelText
        binding.okButton.text = okText
    }

    /**
     * Each button dismisses before its action runs, the opposite order to ButtonClickListener.
     * Until this is called, the buttons do nothing.
     */
    fun setButtonListeners(negativeListener: () -> Any?, positiveListener: () -> Any?) {
        binding.cancelButton.setOnClickListener {
            dismiss()
            negativeListener()
        }
        binding.okButton.setOnClickListener {
            dismiss()
            positiveListener()
        }
    }
}
