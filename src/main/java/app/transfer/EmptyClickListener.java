package app.transfer;

import android.view.View;

import com.dalnetro.chatsgo.activity.ForgetKeyActivity;
import com.dalnetro.chatsgo.activity.WaTransferActivity;
import com.dalnetro.chatsgo.activity.phone.LinkActivity;

/**
 * Every kind returns without doing anything (0 ForgetKey, 1 WaTransfer, other Link banners).
 */
public final class EmptyClickListener implements View.OnClickListener {
    public final int kind;

    public EmptyClickListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
