/*
 * Binds a PrepareBannerMo banner item into a banner view holder. It loads the item's srcId into an
 * ImageView with Glide, scoped to the activity, and sets a click listener on the item view. kind
 * only picks which image view id is used.
 */
package app.transfer

import app.banner.BannerItem
import app.banner.BannerViewHolder
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.ForgetKeyActivity
import com.dalnetro.chatsgo.bean.PrepareBannerMo

class BannerBinder(val activity: ForgetKeyActivity, val kind: Int) : app.banner.BannerBinder {

    override fun bind(holder: BannerViewHolder, item: BannerItem) {
        // Kind 0 targets iv_banner, and every other kind targets iv_finished_banner.
        when (kind) {
            0 -> {
                // The item must be a PrepareBannerMo; any other BannerItem makes this cast throw
                // ClassCastException.
                val banner = item as PrepareBannerMo
                (holder.findViewById(R.id.iv_banner) as ImageView).also {
                    Glide.with(activity).load(banner.srcId).into(it)
                }
                holder.itemView.setOnClickListener(EmptyClickListener(0))
            }

            else -> {
                val banner = item as PrepareBannerMo
                (holder.findViewById(R.id.iv_finished_banner) as ImageView).also {
                    Glide.with(activity).load(banner.srcId).into(it)
                }
                holder.itemView.setOnClickListener(EmptyClickListener(0))
            }
        }
    }

}
