/*
 * Records the outcome of a refused permission request for one of three permission groups on
 * ReceiveAuthorizeActivity. The mode given at construction decides whether the nearby-devices,
 * camera or location status and preference key are written. When neverAskAgain is true, the status
 * becomes NEVER and PermissionUtils.doAfterAllow is then called with the activity and the
 * permission list. Otherwise the status becomes DENIED and nothing else happens.
 */
package app.receive

import app.scan.PermissionUtils
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity
import model.AuthorizeStatus

/**
 * Implementing Function2 lets an instance be passed wherever a (List<String>, Boolean) -> Unit
 * callback is expected.
 */
class PermissionResultHandler(
    private val activity: ReceiveAuthorizeActivity,
    private val mode: Int // 0: 附近设备, 1: 相机, 其他: 定位
) : Function2<List<String>, Boolean, Unit> {
    override fun invoke(permissions: List<String>, neverAskAgain: Boolean) {
        // Any mode other than 0 or 1, such as 2 or -1, falls to the location branch.
        when(mode) {
            0->{
                // Nearby devices: 附近设备权限
                if (neverAskAgain){
                    // The in-memory status is set first, then persisted under the matching key as
                    // the enum's name, such as NEVER.
                    activity.permissionStates.nearbyStatus.setValue(AuthorizeStatus.NEVER)
                    activity.permissionPrefs.putString(
                        activity.nearbyPermissionKey,
                        AuthorizeStatus.NEVER.name
                    )
                    PermissionUtils.doAfterAllow(activity, permissions)
                }else{
                    // A plain denial only records DENIED; doAfterAllow is not called on this path.
                    activity.permissionStates.nearbyStatus.setValue(AuthorizeStatus.DENIED)
                    activity.permissionPrefs.putString(
                        activity.nearbyPermissionKey,
                        AuthorizeStatus.DENIED.name
                    )
                }
            }
            1->{
                // Camera: 相机权限
                if (neverAskAgain){
                    // The camera branch follows the same order as the nearby branch: set the
                    // status, persist its name, then call doAfterAllow.
                    activity.permissionStates.cameraStatus.setValue(AuthorizeStatus.NEVER)
                    activity.permissionPrefs.putString(
                        activity.cameraPermissionKey,
                        AuthorizeStatus.NEVER.name
                    )
                    PermissionUtils.doAfterAllow(activity, permissions)
                }else{
                    activity.permissionStates.cameraStatus.setValue(AuthorizeStatus.DENIED)
                    activity.permissionPrefs.putString(
                        activity.cameraPermissionKey,
                        AuthorizeStatus.DENIED.name
                    )
                }
            }
            else->{
                // Location: 定位权限
                if (neverAskAgain){
                    activity.permissionStates.locationStatus.setValue(AuthorizeStatus.NEVER)
                    activity.permissionPrefs.putString(
                        activity.locationPermissionKey,
                        AuthorizeStatus.NEVER.name
                    )
                    PermissionUtils.doAfterAllow(activity, permissions)
                }else{
                    activity.permissionStates.locationStatus.setValue(AuthorizeStatus.DENIED)
                    activity.permissionPrefs.putString(
                        activity.locationPermissionKey,
                        AuthorizeStatus.DENIED.name
                    )
                }
            }
        }
    }


}
