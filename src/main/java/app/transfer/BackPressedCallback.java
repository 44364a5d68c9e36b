/*
 * Routes system back presses for six screens through one OnBackPressedCallback whose kind decides
 * how the stored BaseActivity is cast and handled. Screens that track a busy flag show their stop
 * dialog while busy and finish otherwise. The others show a dialog, delegate to their own back
 * action, or log an event and finish. Kind and activity must match, because each branch casts
 * without checking and throws ClassCastException on a mismatch.
 */
package app.transfer;

import androidx.activity.OnBackPressedCallback;

import app.transfer2.AnalyticsLogger;
import com.dalnetro.chatsgo.activity.WaTransferActivity;
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity;
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity;
import com.dalnetro.chatsgo.activity.phone.LinkActivity;
import com.dalnetro.chatsgo.activity.phone.ScanActivity;
import com.dalnetro.chatsgo.base.BaseActivity;
import com.symera.itubego.activitys.RegisterActivity;
import dialog.ConfirmDialog;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final int kind;
    public final BaseActivity activity;

    public BackPressedCallback(BaseActivity baseActivity, int i) {
        // Passing true creates the callback enabled, so once it is added to a dispatcher it
        // receives back presses in place of the default finish.
        super(true);
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 0:
                WaTransferActivity waTransferActivity = (WaTransferActivity) this.activity;
                if (waTransferActivity.translating) {
                    // The isShowing check keeps a second press from calling show again on a dialog
                    // that is already on screen.
                    if (!waTransferActivity.getStopDialog().isShowing()) {
                        waTransferActivity.getStopDialog().show();
                    }
                } else {
                    waTransferActivity.finish();
                }
                return;
            case 1: {
                int i = BasicDataScanActivity.$r8$clinit;
                BasicDataScanActivity basicDataScanActivity = (BasicDataScanActivity) this.activity;
                // Kind 1 never finishes directly. getStopDialog returns a holder whose getValue
                // yields the dialog, which is shown only if it is not yet visible.
                if (!basicDataScanActivity.getStopDialog().getValue().isShowing()) {
                    basicDataScanActivity.getStopDialog().getValue().show();
                }
                return;
            }
            case 2:
                ((BasicTransferActivity) this.activity).onBackAction();
                return;
            case 3:
                LinkActivity linkActivity = (LinkActivity) this.activity;
                if (linkActivity.linking) {
                    if (!linkActivity.getStopDialog().isShowing()) {
                        linkActivity.getStopDialog().show();
                    }
                } else {
                    linkActivity.finish();
                }
                return;
            case 4: {
                int i = ScanActivity.$r8$clinit;
                ScanActivity scanActivity = (ScanActivity) this.activity;
                // Kind 4 likewise only shows a dialog, casting the holder's value to ConfirmDialog
                // before the visibility check.
                if (!((ConfirmDialog) scanActivity.getWaitDialog().getValue()).isShowing()) {
                    ((ConfirmDialog) scanActivity.getWaitDialog().getValue()).show();
                }
                return;
            }
            default:
                // Every kind outside 0 to 4 lands here: it logs a close click and then finishes
                // the activity as a RegisterActivity.
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "Me", null, null, 56);
                ((RegisterActivity) this.activity).finish();
                return;
        }
    }
}
