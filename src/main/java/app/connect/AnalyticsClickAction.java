package app.connect;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;
import com.dalnetro.chatsgo.ChatsGoApp;

import utils.AppUtils;
import app.transfer2.AnalyticsLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.InfoViewModel;

/**
 * Shared Function0 for many callers, chosen by actionId; several cases log analytics and return
 * Unit, others return a view model, the Firebase Analytics instance or a fresh MutableLiveData, so
 * callers must cast to what their id yields.
 */
public final class AnalyticsClickAction implements Function0 {
    public final int actionId;

    public AnalyticsClickAction(int i) {
        this.actionId = i;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0: {
                // Buy clicks log two events: the purchase source, then the click itself.
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMessage");
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData");
                return Unit.INSTANCE;
            }
            case 1: {
                AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData");
                return Unit.INSTANCE;
            }
            case 2: {
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData");
                return Unit.INSTANCE;
            }
            case 3: {
                // Reading infoViewModel is kept ahead of the lookup; only the
                // getFileScanViewModel result is returned.
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 4: {
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMessage");
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "MineUnlock");
                return Unit.INSTANCE;
            case 8:
                AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "MineUnlock");
                return Unit.INSTANCE;
            case 9:
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "MineUnlock");
                return Unit.INSTANCE;
            case 10: {
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 11: {
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 12: {
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 13: {
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 14:
                Firebase firebase = Firebase.INSTANCE;
                return AnalyticsKt.getAnalytics(firebase);
            case 15: {
                InfoViewModel viewModel = ChatsGoApp.infoViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 16:
                // Each call returns a new MutableLiveData, so callers expecting a shared one must
                // keep the first.
                return new MutableLiveData();
            case 17: {
                return Unit.INSTANCE;
            }
            case 18: {
                return Unit.INSTANCE;
            }
            case 19:
                return Unit.INSTANCE;
            case 20:
                return Unit.INSTANCE;
            case 21:
                return Unit.INSTANCE;
            // Unknown ids return Unit without logging.
            default:
                return Unit.INSTANCE;
        }
    }
}
