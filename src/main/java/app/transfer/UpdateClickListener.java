/*
 * Binds one listener class to a single UpdateActivity. Both branches act on that activity: one
 * passes it as the context to MmsSmsUtils.openUrl with a fixed address, and the other calls its
 * startCheck.
 */
package app.transfer;

import android.view.View;

import app.transfer2.AppConfig;
import app.transfer2.MmsSmsUtils;
import com.dalnetro.chatsgo.activity.UpdateActivity;

/**
 * Kind 0 opens the download page, and any other kind checks again (startCheck).
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final int kind;
    public final UpdateActivity activity;

    public UpdateClickListener(UpdateActivity updateActivity, int i) {
        this.kind = i;
        this.activity = updateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateActivity updateActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int i = UpdateActivity.$r8$clinit;
                String str = AppConfig.productCode;
                MmsSmsUtils.openUrl(updateActivity, "https://www.vendor-site.example/download/?product=chatsgo.apk");
                return;
            }
            default: {
                int i = UpdateActivity.$r8$clinit;
                // Every kind other than 0, not only 1, reaches this call, so each click starts the
                // check again.
                updateActivity.startCheck();
                return;
            }
        }
    }
}
