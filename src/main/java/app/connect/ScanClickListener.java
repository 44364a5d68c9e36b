/*
 * Dispatches clicks for the scan screen: the id given at construction picks which ScanActivity
 * action a click runs. Several ids share a handler: 0 and 1 toggle messages, 2 and 3 toggle call
 * logs together with messages, and 6 and any other id toggle select-all. Id 4 checks registration
 * before choosing which dialog to show, and id 5 clears the selection and starts a scan.
 */
package app.connect;

import android.view.View;

import com.dalnetro.chatsgo.activity.phone.ScanActivity;
import com.dalnetro.chatsgo.service.ScanService;

import app.transfer2.AnalyticsLogger;
import app.transfer2.AppConfig;
import dialog.ChoiceDialog;
import dialog.ConfirmDialog;
import kotlin.Lazy;

public final class ScanClickListener implements View.OnClickListener {
    public final int actionId;
    public final ScanActivity activity;

    public ScanClickListener(ScanActivity scanActivity, int i) {
        this.actionId = i;
        this.activity = scanActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        ScanActivity scanActivity = this.activity;
        switch (i) {
            case 0: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                scanActivity.toggleMessage();
                return;
            }
            case 1: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                scanActivity.toggleMessage();
                return;
            }
            case 2: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                scanActivity.toggleCallLogAndMessage();
                return;
            }
            case 3: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                scanActivity.toggleCallLogAndMessage();
                return;
            }
            case 4: {
                boolean pendingScan = scanActivity.pendingScan;
                // Both dialogs are Kotlin Lazy values, so getValue() builds each one on first use.
                Lazy lazy = scanActivity.loadingDialog;
                // While a scan is pending, an unregistered user gets the choice dialog and a
                // logged tip event. Otherwise, including when no scan is pending, that dialog is
                // dismissed and the success dialog is shown.
                if (pendingScan && !AppConfig.isRegistered()) {
                    AnalyticsLogger.logActionEvent("DataScanning", "SMSRegister_Tip");
                    ((ChoiceDialog) lazy.getValue()).show();
                    return;
                } else {
                    ((ChoiceDialog) lazy.getValue()).dismiss();
                    ((ConfirmDialog) scanActivity.successDialog.getValue()).show();
                    return;
                }
            }
            case 5: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                // The selection is cleared even when scanService is null, in which case no scan
                // starts.
                scanActivity.resetSelection();
                ScanService scanService = scanActivity.scanService;
                if (scanService != null) {
                    scanService.startScan();
                    return;
                }
                return;
            }
            case 6: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                scanActivity.toggleSelectAll();
                return;
            }
            default: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                scanActivity.toggleSelectAll();
                return;
            }
        }
    }
}
