/*
 * Handles clicks on the about screen's two links with one listener class. The kind given to the
 * constructor picks which fixed address is passed to MmsSmsUtils.openUrl, with the stored
 * AboutActivity as the context.
 */
package app.transfer;

import android.view.View;

import app.transfer2.MmsSmsUtils;
import com.dalnetro.chatsgo.activity.AboutActivity;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutActivity activity;

    public AboutLinkClickListener(AboutActivity aboutActivity, int i) {
        this.kind = i;
        this.activity = aboutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AboutActivity aboutActivity = this.activity;
        // Only kind 0 selects the privacy-policy address. Any other value, not just 1, falls to
        // the license-agreement address, and each branch returns right after the call.
        switch (this.kind) {
            case 0: {
                int i = AboutActivity.$r8$clinit;
                MmsSmsUtils.openUrl(aboutActivity, "https://www.vendor-site.example/privacy-policy/");
                return;
            }
            default: {
                int i = AboutActivity.$r8$clinit;
                MmsSmsUtils.openUrl(aboutActivity, "https://www.vendor-site.example/license-agreement/");
                return;
            }
        }
    }
}
