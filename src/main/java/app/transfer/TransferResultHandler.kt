/*
 * Serves two roles for a WaTransferActivity: binding banner items into their view holders and
 * handling the result of a launched activity. bind uses kind to cast the item to its model type,
 * loads its srcId image with Glide and sets an EmptyClickListener(1) on the item view.
 * onActivityResult ignores kind. On success it takes persistable read and write permission for the
 * returned URI, and in every case it then calls startBackupCheck.
 */
package app.transfer

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.banner.BannerBinder
import app.banner.BannerItem
import app.banner.BannerViewHolder
import com.bumptech.glide.Glide
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.bean.FindBannerMo
import com.dalnetro.chatsgo.bean.LinkBannerMo
import com.dalnetro.chatsgo.bean.PrepareBannerMo

class TransferResultHandler(
    val activity: WaTransferActivity,
    val kind: Int
) :
    ActivityResultCallback<ActivityResult>, BannerBinder {

    override fun bind(holder: BannerViewHolder, d: BannerItem) {
        val activity = this.activity
        when (kind) {
            1 -> {
                // Kind 1 items show only an image; the other kinds also fill an intro text view.
                d as PrepareBannerMo
                val iv =
                    holder.findView(2131231359) as ImageView
                Glide.with(activity).load(d.srcId)
                    .into(iv)
                val listener = EmptyClickListener(1)
                (holder.itemView as View).setOnClickListener(listener)
            }

            2 -> {
                d as LinkBannerMo
                val iv =
                    holder.findView(2131231060) as ImageView
                Glide.with(activity).load(d.srcId)
                    .into(iv)
                (holder.findView(2131231061) as TextView).text = d.intro
                val listener = EmptyClickListener(1)
                (holder.itemView as View).setOnClickListener(listener)
            }

            else -> {
                d as FindBannerMo
                val view = holder.findView(2131231060) as ImageView
                Glide.with(activity).load(d.srcId).into(view)
                val tvIntro = holder.findView(2131231061) as TextView
                // One SpannableString is shared by both checks below, so an intro containing both
                // an ASCII and a full-width colon gets both sets of spans on the same string.
                val str = SpannableString(d.intro)
                // Styles the prefix up to and including the first ASCII colon: for "Tip: scan",
                // indexCh is 3, so the exclusive end 4 covers "Tip:" in the click color and bold.
                if (d.intro.contains(":")) {
                    val indexCh: Int = d.intro.indexOf(":")
                    str.setSpan(
                        ForegroundColorSpan(activity.getColor(R.color.txt_click)),
                        0,
                        indexCh + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    str.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        indexCh + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The text is assigned only inside the colon checks; an intro with neither
                    // colon leaves the view's current text unchanged.
                    tvIntro.text = str
                }
                // Applies the same styling for the full-width colon U+FF1A used in CJK text.
                if (d.intro.contains("：")) {
                    val indexCh: Int = d.intro.indexOf("：")
                    str.setSpan(
                        ForegroundColorSpan(activity.getColor(R.color.txt_click)),
                        0,
                        indexCh + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    str.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        indexCh + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvIntro.text = str
                }
                val listener = EmptyClickListener(1)
                (holder.itemView as View).setOnClickListener(listener)
            }
        }
    }

    override fun onActivityResult(o: ActivityResult) {
        val result = o as ActivityResult
        if (result.resultCode == RESULT_OK) {
            // On RESULT_OK, both the result Intent and its data URI are required; if either is
            // missing, a NullPointerException is thrown before startBackupCheck runs.
            val data = result.data!!
            // Persisting the grant keeps read and write access to the chosen URI after this result
            // is handled, instead of only for this callback.
            activity.contentResolver.takePersistableUriPermission(
                data.data!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            activity.startBackupCheck()
        } else {
            // A cancelled or failed pick still starts the backup check, just without a new grant.
            activity.startBackupCheck()
        }
    }
}
