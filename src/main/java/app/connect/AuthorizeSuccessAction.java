/*
 * Runs the success step after a permission is granted on the authorize screen. It marks the
 * matching status view SUCCESS, stores "SUCCESS" under that permission's preference key, and logs
 * an analytics event. Id 0 handles the nearby-devices permission; any other id handles location.
 */
package app.connect;

import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity;

import app.binding.AuthorizeScreenBinding;
import app.transfer2.AnalyticsLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.AuthorizeStatus;

public final class AuthorizeSuccessAction implements Function0 {
    public final int actionId;
    public final AuthorizeActivity activity;

    public AuthorizeSuccessAction(AuthorizeActivity authorizeActivity, int i) {
        this.actionId = i;
        this.activity = authorizeActivity;
    }

    @Override
    public final Object invoke() {
        // Only 0 is special-cased, so 1, 2 or a negative id all take the location branch.
        int i = this.actionId;
        AuthorizeActivity authorizeActivity = this.activity;
        switch (i) {
            case 0: {
                int defaultFlag = AuthorizeActivity.DEFAULT_FLAG;
                ((AuthorizeScreenBinding) authorizeActivity.getBinding()).authorizeTwo.setAuthorizeStatus(AuthorizeStatus.SUCCESS);
                authorizeActivity.getSp().putString(authorizeActivity.nearbyPermissionKey, "SUCCESS");
                AnalyticsLogger.logEventWithDefaults("Event_NearbydevicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
            }
            default: {
                int defaultFlag = AuthorizeActivity.DEFAULT_FLAG;
                ((AuthorizeScreenBinding) authorizeActivity.getBinding()).authorizeOne.setAuthorizeStatus(AuthorizeStatus.SUCCESS);
                authorizeActivity.getSp().putString(authorizeActivity.locationPermissionKey, "SUCCESS");
                AnalyticsLogger.logEventWithDefaults("Event_LocationServicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
            }
        }
    }
}
