/*
 * Serves many unrelated buttons with one click listener. The int kind picks a branch, and the
 * untyped object is cast to the type that branch expects, then finished, dismissed or invoked.
 * Most branches close a screen or dismiss a dialog. Kind 3 also logs an event and opens the
 * basic-data scan screen before finishing. A wrong pairing of kind and object throws
 * ClassCastException at click time, not at construction.
 */
package app.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.transfer2.AnalyticsLogger;
import com.dalnetro.chatsgo.activity.ForgetKeyActivity;
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity;
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity;
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity;
import com.dalnetro.chatsgo.activity.phone.TransferCompleteActivity;
import com.dalnetro.chatsgo.view.TitleView;

import dialog.ActionDialog;
import dialog.ChoiceDialog;
import dialog.MultiModeDialog;
import dialog.NetErrorDialog;
import dialog.OkDialog;
import kotlin.jvm.functions.Function0;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * Held as Object so one class can carry activities, dialogs or a Function0; the real type is
     * fixed by kind.
     */
    public final Object activity;
    public final int kind;

    /**
     * Arguments come kind first, then target, the reverse of the other listeners here, which take
     * the activity first.
     */
    public MultiClickListener(int i, Object obj) {
        this.kind = i;
        this.activity = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.activity;
        switch (this.kind) {
            case 0:
                int i0 = ForgetKeyActivity.$r8$clinit;
                ((ForgetKeyActivity) obj).finish();
                return;
            case 1:
                int i1 = BasicTransferActivity.$r8$clinit;
                ((BasicTransferActivity) obj).onBackAction();
                return;
            case 2:
                int i2Init = ConnectGuideActivity.$r8$clinit;
                ((ConnectGuideActivity) obj).finish();
                return;
            case 3:
                int i3Init = TransferCompleteActivity.$r8$clinit;
                AnalyticsLogger.logEventWithDefaults("Click_Finish", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                TransferCompleteActivity transferCompleteActivity = (TransferCompleteActivity) obj;
                // The scan screen is started before finish, so the intent launches from a live
                // activity; finishing then drops the complete screen from the back stack.
                transferCompleteActivity.startActivity(new Intent(transferCompleteActivity, BasicDataScanActivity.class));
                transferCompleteActivity.finish();
                return;
            // There is no case 4, so kind 4 falls to default and its object is cast to
            // MultiModeDialog, just as for kind 7.
            case 5:
                int i3 = TitleView.$r8$clinit;
                ((Function0) obj).invoke();
                return;
            case 6:
                int i4 = TitleView.$r8$clinit;
                ((Activity) ((Context) obj)).finish();
                return;
            case 7:
                ((MultiModeDialog) obj).dismiss();
                return;
            case 8:
                ((OkDialog) obj).dismiss();
                return;
            case 9:
                ((ActionDialog) obj).dismiss();
                return;
            case 10:
                ((ChoiceDialog) obj).dismiss();
                return;
            case 11:
                ((NetErrorDialog) obj).dismiss();
                return;
            default:
                ((MultiModeDialog) obj).dismiss();
                return;
        }
    }
}
