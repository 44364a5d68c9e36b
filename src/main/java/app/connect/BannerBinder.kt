/*
 * Fills one banner page on the link screen: the image is loaded from the item's srcId with Glide,
 * and the intro text is put in a TextView. Kind 0 expects a FindBannerMo and colors and bolds its
 * intro up to and including a colon, while any other kind expects a LinkBannerMo and shows the
 * intro plain. Both kinds set a click listener of kind 2 on the whole page. The cast of item
 * throws ClassCastException if the adapter passes a model that does not match the kind.
 */
package app.connect

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.transfer.EmptyClickListener
import app.banner.BannerItem
import app.banner.BannerViewHolder
import app.banner.BannerBinder as BannerItemBinder
import com.bumptech.glide.Glide
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.bean.FindBannerMo
import com.dalnetro.chatsgo.bean.LinkBannerMo

class BannerBinder(
    private val activity: LinkActivity,
    private val kind: Int
) : BannerItemBinder {

    override fun bind(holder: BannerViewHolder, item: BannerItem) {
        val context = activity
        when (kind) {
            0 -> {
                val initState = LinkActivity.INIT_STATE
                val mo = item as FindBannerMo
                val iv = holder.getView(R.id.transfer_anim_view) as ImageView
                Glide.with(context).load(mo.srcId).into(iv)
                val tv = holder.getView(R.id.find_text_One) as TextView
                // Both colon checks share one SpannableString, so their spans can stack on the
                // same text.
                val commonCardBg = SpannableString(mo.intro)
                // Highlight the label before an ASCII colon
                if (mo.intro.contains(":")) {
                    // For an intro of "Fast: copy" the colon is at index 4, so the spans cover 0
                    // to 5 and "Fast:" is styled with its colon; SPAN_EXCLUSIVE_EXCLUSIVE keeps
                    // text inserted at either edge from taking the style.
                    val index = mo.intro.indexOf(":")
                    commonCardBg.setSpan(
                        ForegroundColorSpan(context.getColor(2131034160)),
                        0,
                        index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    commonCardBg.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv.setText(commonCardBg)
                }
                // Highlight the label before a full-width colon
                if (mo.intro.contains("\uff1a")) {
                    // If an intro holds both kinds of colon, both ranges start at 0, so the styled
                    // label runs up to whichever colon comes later.
                    val index2 = mo.intro.indexOf("\uff1a")
                    commonCardBg.setSpan(
                        ForegroundColorSpan(context.getColor(2131034160)),
                        0,
                        index2 + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    commonCardBg.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        index2 + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv.setText(commonCardBg)
                }
                // An intro with no colon of either kind is shown as it is.
                tv.setText(commonCardBg)
                // setOnClickListener replaces any listener left from an earlier bind when the
                // holder is reused.
                val clickListener = EmptyClickListener(2)
                (holder.itemView as View).setOnClickListener(clickListener)
                return
            }
            else -> {
                val initState = LinkActivity.INIT_STATE
                val mo = item as LinkBannerMo
                val iv = holder.getView(R.id.transfer_anim_view) as ImageView
                Glide.with(context).load(mo.srcId).into(iv)
                val tv = holder.getView(R.id.find_text_One) as TextView
                tv.setText(mo.intro)
                val clickListener = EmptyClickListener(2)
                (holder.itemView as View).setOnClickListener(clickListener)
                return
            }
        }
    }
}
