/*
 * Maps an integer action id, fixed at construction, to one no-argument callback body that a caller
 * runs through invoke(). Ids 0–2 and 7–9 send click analytics through AnalyticsLogger. Ids 3, 4,
 * 12, 13 and 15 return the file-scan view model from AppUtils, and ids 10 and 11 return the info
 * view model. Id 14 returns the Firebase Analytics instance and id 16 returns a new
 * MutableLiveData. Every other id, including any outside 0–21, just returns Unit.INSTANCE, so a
 * wrong id fails silently rather than throwing.
 */
package app.connect;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;
import com.dalnetro.chatsgo.ChatsGoApp;
import com.dalnetro.chatsgo.activity.phone.ScanActivity;
import com.dalnetro.chatsgo.activity.phone.TransferCompleteActivity;
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity;
import com.dalnetro.chatsgo.service.HotspotService;
import com.dalnetro.chatsgo.service.ReceiveHotspotService;
import com.symera.itubego.activitys.RegisterActivity;

import app.coroutines.AppUtils;
import app.transfer2.AnalyticsLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.InfoViewModel;

public final class AnalyticsClickAction implements Function0 {
    /**
     * Chooses the branch in invoke(); because the field is final, one instance always runs the
     * same branch.
     */
    public final int actionId;

    public AnalyticsClickAction(int i) {
        this.actionId = i;
    }

    @Override
    public final Object invoke() {
        // The return type is Object because branches yield different kinds of result: Unit, view
        // models, an analytics handle or LiveData. A caller must treat the result according to the
        // id it constructed with.
        switch (this.actionId) {
            case 0: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                // Ids 0 and 7 log an extra BuyFrom action event before Click_Buy; the register and
                // close ids log only their Click_* event.
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMessage");
                // The trailing number is passed to logEventWithDefaults unchanged. Ids 0–2 pass 32
                // with all four labels filled, while ids 7–9 pass 56 with the last two labels
                // null.
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData", 32);
                return Unit.INSTANCE;
            }
            case 1: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData", 32);
                return Unit.INSTANCE;
            }
            case 2: {
                int initialFlag = ScanActivity.INITIAL_FLAG;
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "PhoneToPhone", "AndroidToiPhone", "OtherData", 32);
                return Unit.INSTANCE;
            }
            case 3: {
                int defaultFlag = TransferCompleteActivity.DEFAULT_FLAG;
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 4: {
                int defaultFlag = ReceiveConnectGuideActivity.DEFAULT_FLAG;
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                AnalyticsLogger.logActionEvent("BuyFrom", "BuyFromMessage");
                AnalyticsLogger.logEventWithDefaults("Click_Buy", "Sub", "MineUnlock", null, null, 56);
                return Unit.INSTANCE;
            case 8:
                AnalyticsLogger.logEventWithDefaults("Click_Reg", "Sub", "MineUnlock", null, null, 56);
                return Unit.INSTANCE;
            case 9:
                AnalyticsLogger.logEventWithDefaults("Click_Close", "Sub", "MineUnlock", null, null, 56);
                return Unit.INSTANCE;
            case 10: {
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 11: {
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getInfoViewModel();
            }
            case 12: {
                int stateNone = HotspotService.STATE_NONE;
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 13: {
                int defaultState = ReceiveHotspotService.DEFAULT_STATE;
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 14:
                Firebase firebase = Firebase.INSTANCE;
                // Hands back the analytics instance through the Kotlin extension getAnalytics on
                // Firebase.INSTANCE.
                return AnalyticsKt.getAnalytics(firebase);
            case 15: {
                InfoViewModel viewModel = ChatsGoApp.chatViewModel;
                return AppUtils.getFileScanViewModel();
            }
            case 16:
                // Unlike the view-model branches, this creates a fresh, empty LiveData on every
                // invoke(), so two calls never share one object.
                return new MutableLiveData();
            case 17: {
                int defaultFlag = RegisterActivity.defaultFlag;
                return Unit.INSTANCE;
            }
            case 18: {
                int defaultFlag = RegisterActivity.defaultFlag;
                return Unit.INSTANCE;
            }
            case 19:
                return Unit.INSTANCE;
            case 20:
                return Unit.INSTANCE;
            case 21:
                return Unit.INSTANCE;
            // Unknown ids land here and return Unit without logging.
            default:
                return Unit.INSTANCE;
        }
    }
}
