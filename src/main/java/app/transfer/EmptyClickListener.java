/*
 * Provides a click listener whose every branch returns without acting, so views given it take
 * clicks with no visible effect. The kind only selects which branch runs, and values other than 0
 * and 1 share the last one.
 */
package app.transfer;

import android.view.View;

import com.dalnetro.chatsgo.activity.ForgetKeyActivity;
import com.dalnetro.chatsgo.activity.WaTransferActivity;
import com.dalnetro.chatsgo.activity.phone.LinkActivity;

public final class EmptyClickListener implements View.OnClickListener {
    public final int kind;

    public EmptyClickListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case only reads a static field into a local before returning, so the kind changes
        // nothing a user can see.
        switch (this.kind) {
            case 0: {
                int i = ForgetKeyActivity.$r8$clinit;
                return;
            }
            case 1: {
                int i = WaTransferActivity.$r8$clinit;
                return;
            }
            default: {
                int i = LinkActivity.$r8$clinit;
                return;
            }
        }
    }
}
