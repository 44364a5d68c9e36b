package app.transfer;

import com.dalnetro.chatsgo.ChatsGoApp;

import utils.AppUtils;
import app.transfer2.AnalyticsLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.InfoViewModel;

/**
 * kind chooses a supplier. Cases 0, 4 and 18 return the shared info view model, and cases 17, 20
 * and 21 return the file scan view model. Cases 11, 12 and 13 log analytics events. Every other
 * kind, and any value above 28, returns Unit. The declared return type is Object, so callers must
 * cast the result to whatever they expect.
 */
public final class TrackingCallback implements Function0 {
    public final int kind;

    public TrackingCallback(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // ChatsGoApp.infoViewModel is read only for its class-initialisation side effect, and
                // the local variable is never used.
                InfoViewModel instance = ChatsGoApp.infoViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            case 4: {
                InfoViewModel instance = ChatsGoApp.infoViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 5: {
                return Unit.INSTANCE;
            }
            case 6: {
                return Unit.INSTANCE;
            }
            case 7: {
                return Unit.INSTANCE;
            }
            case 8: {
                return Unit.INSTANCE;
            }
            case 9: {
                return Unit.INSTANCE;
            }
            case 10: {
                return Unit.INSTANCE;
            }
            case 11: {
                // The buy click writes two analytics events, one after the other.
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMessage");
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData");
                return Unit.INSTANCE;
            }
            case 12: {
                AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData");
                return Unit.INSTANCE;
            }
            case 13: {
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "PhoneToPhone", "AndroidToiPhone", "BasicData");
                return Unit.INSTANCE;
            }
            case 14: {
                return Unit.INSTANCE;
            }
            case 15: {
                return Unit.INSTANCE;
            }
            case 16: {
                return Unit.INSTANCE;
            }
            case 17: {
                InfoViewModel instance = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 18: {
                InfoViewModel instance = ChatsGoApp.infoViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 19: {
                return Unit.INSTANCE;
            }
            case 20: {
                InfoViewModel instance = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 21: {
                InfoViewModel instance = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 22: {
                return Unit.INSTANCE;
            }
            case 23: {
                return Unit.INSTANCE;
            }
            case 24: {
                return Unit.INSTANCE;
            }
            case 25: {
                return Unit.INSTANCE;
            }
            case 26: {
                return Unit.INSTANCE;
            }
            case 27: {
                return Unit.INSTANCE;
            }
            case 28: {
                return Unit.INSTANCE;
            }
            default: {
                return Unit.INSTANCE;
            }
        }
    }
}
