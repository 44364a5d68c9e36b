/*
 * Clickable text span, drawn underlined in the given color, that opens AppConfig.supportUrl
 * through MmsSmsUtils.openUrl from the owning activity when tapped.
 */
package app.transfer

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dalnetro.chatsgo.activity.WaTransferActivity
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils

class LinkSpan(val activity: WaTransferActivity, val color: Int):
        ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = true
        }

        override fun onClick(widget: View) {
            MmsSmsUtils.openUrl(activity, AppConfig.supportUrl)
        }
    }
