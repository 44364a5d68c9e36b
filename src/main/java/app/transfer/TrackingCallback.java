/*
 * Packs many small Kotlin Function0 bodies into one class, selected by kind. A few kinds return a
 * shared view model from AppUtils. Three kinds send analytics events for the buy, register and
 * close choices on the basic-data scan screen. The rest return Unit without acting. Callers that
 * cast the result must match the kind: kinds 0, 4 and 18 give getInfoViewModel, and kinds 17, 20
 * and 21 give getFileScanViewModel.
 */
package app.transfer;

import com.dalnetro.chatsgo.ChatsGoApp;
import com.dalnetro.chatsgo.activity.MainActivity;
import com.dalnetro.chatsgo.activity.WaTransferActivity;
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity;
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity;
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity;
import com.dalnetro.chatsgo.activity.phone.LinkActivity;
import com.dalnetro.chatsgo.activity.phone.ScanActivity;

import app.coroutines.AppUtils;
import app.transfer2.AnalyticsLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.InfoViewModel;

public final class TrackingCallback implements Function0 {
    /**
     * Fixed at construction. Any value above 28, or any negative value, falls to the default
     * branch, which returns Unit.
     */
    public final int kind;

    public TrackingCallback(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The return type is Object so that view-model kinds and Unit kinds can share one invoke.
        // A caller that casts the result must know which group its kind belongs to.
        switch (this.kind) {
            case 0: {
                int i = MainActivity.$r8$clinit;
                InfoViewModel instance = ChatsGoApp.instance;
                // Kind 0 returns whatever AppUtils.getInfoViewModel gives, the same call used by
                // kinds 4 and 18, so all three hand back what that method supplies.
                return AppUtils.getInfoViewModel();
            }
            // Kinds 1 to 3 do nothing and return Unit, like most branches below.
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            case 4: {
                int i = WaTransferActivity.$r8$clinit;
                InfoViewModel instance = ChatsGoApp.instance;
                return AppUtils.getInfoViewModel();
            }
            case 5: {
                int i = WaTransferActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 6: {
                int i = WaTransferActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 7: {
                int i = WaTransferActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 8: {
                int i = WaTransferActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 9: {
                int i = BasicDataScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 10: {
                int i = BasicDataScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 11: {
                int i = BasicDataScanActivity.$r8$clinit;
                // Kind 11 sends two events, an action event first and then a click event through
                // the defaults helper. Both are sent before Unit is returned.
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMessage");
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
            }
            case 12: {
                int i = BasicDataScanActivity.$r8$clinit;
                // Kinds 12 and 13 each send one click event that differs from kind 11's second
                // event only in its name; the four string arguments and the trailing 32 are the
                // same.
                AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
            }
            case 13: {
                int i = BasicDataScanActivity.$r8$clinit;
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
            }
            case 14: {
                int i = BasicDataScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 15: {
                int i = BasicDataScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 16: {
                int i = BasicDataScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 17: {
                int i = BasicDataScanActivity.$r8$clinit;
                InfoViewModel instance = ChatsGoApp.instance;
                // Kinds 17, 20 and 21 return the file-scan model rather than the info model, so a
                // caller expecting InfoViewModel must not be given these kinds.
                return AppUtils.getFileScanViewModel();
            }
            case 18: {
                int i = BasicDataScanActivity.$r8$clinit;
                InfoViewModel instance = ChatsGoApp.instance;
                return AppUtils.getInfoViewModel();
            }
            case 19: {
                int i = BasicTransferActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 20: {
                int i = BasicTransferActivity.$r8$clinit;
                InfoViewModel instance = ChatsGoApp.instance;
                return AppUtils.getFileScanViewModel();
            }
            case 21: {
                int i = ConnectGuideActivity.$r8$clinit;
                InfoViewModel instance = ChatsGoApp.instance;
                return AppUtils.getFileScanViewModel();
            }
            case 22: {
                int i = LinkActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 23: {
                int i = LinkActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 24: {
                int i = LinkActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 25: {
                int i = LinkActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 26: {
                int i = ScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 27: {
                int i = ScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            case 28: {
                int i = ScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
            default: {
                // The default branch covers kind 29 and every unlisted value, returning Unit like
                // kinds 26 to 28.
                int i = ScanActivity.$r8$clinit;
                return Unit.INSTANCE;
            }
        }
    }
}
