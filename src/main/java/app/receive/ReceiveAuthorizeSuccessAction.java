/*
 * Records a granted permission on the receive-side authorize screen. It sets the matching status
 * in the activity's permission states to SUCCESS, saves "SUCCESS" under that permission's
 * preference key, and for some permissions logs an analytics event. Id 0 is nearby devices, 1 is
 * camera, and any other id is location.
 */
package app.receive;

import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity;

import app.transfer2.AnalyticsLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.AuthorizeStatus;

public final class ReceiveAuthorizeSuccessAction implements Function0 {
    public final int actionId;
    public final ReceiveAuthorizeActivity activity;

    public ReceiveAuthorizeSuccessAction(ReceiveAuthorizeActivity receiveAuthorizeActivity, int i) {
        this.actionId = i;
        this.activity = receiveAuthorizeActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        ReceiveAuthorizeActivity receiveAuthorizeActivity = this.activity;
        switch (i) {
            case 0:
                receiveAuthorizeActivity.getPermissionStates().nearbyStatus.setValue(AuthorizeStatus.SUCCESS);
                receiveAuthorizeActivity.getPermissionPrefs().putString(receiveAuthorizeActivity.nearbyPermissionKey, "SUCCESS");
                AnalyticsLogger.logEventWithDefaults("Event_NearbydevicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
            // Camera success logs no analytics event, unlike the nearby and location branches.
            case 1:
                receiveAuthorizeActivity.getPermissionStates().cameraStatus.setValue(AuthorizeStatus.SUCCESS);
                receiveAuthorizeActivity.getPermissionPrefs().putString(receiveAuthorizeActivity.cameraPermissionKey, "SUCCESS");
                return Unit.INSTANCE;
            // Any id other than 0 or 1, including negatives, is handled here as location.
            default:
                receiveAuthorizeActivity.getPermissionStates().locationStatus.setValue(AuthorizeStatus.SUCCESS);
                receiveAuthorizeActivity.getPermissionPrefs().putString(receiveAuthorizeActivity.locationPermissionKey, "SUCCESS");
                AnalyticsLogger.logEventWithDefaults("Event_LocationServicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32);
                return Unit.INSTANCE;
        }
    }
}
