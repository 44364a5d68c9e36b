/*
 * Handles taps on the authorization screen, choosing a branch by the action number fixed at
 * construction: 0 checks Wi-Fi, 1 the location permission, 2 the nearby Wi-Fi devices permission,
 * 3 moves on to the connect guide, and any other value closes the screen. The permission branches
 * hand their requests to PermissionUtils with a PermissionCallback built from a failure callback
 * and an AuthorizeSuccessAction, and the kind numbers of those two select which item they update.
 * Branches 0 to 2 end by calling refreshAllStatus, so the screen is refreshed right after the tap,
 * while request results arrive later through the callbacks.
 */
package app.connect

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.binding.AuthorizeScreenBinding
import app.permission.click.PermissionCallback
import app.scan.PermissionUtils
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import model.AuthorizeStatus
import wifi.p2p.WorkTask
import java.util.Arrays

class AuthorizeClickListener(
    private val activity: AuthorizeActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val host = activity
        when (action) {
            0 -> {
                val flag = AuthorizeActivity.DEFAULT_FLAG
                AnalyticsLogger.logEventWithDefaults(
                    "Click_Wi-Fi",
                    "Permissions",
                    "PhoneToPhone",
                    "AndroidToiPhone",
                    "BasicData",
                    32
                )
                val wifiManager = host.wifiManager
                if (!wifiManager.isWifiEnabled()) {
                    // On API 29 and higher the Wi-Fi settings panel is opened through the
                    // activity's permissionLauncher, so the result comes back to the activity;
                    // older releases try the full Wi-Fi settings screen first.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val intent = Intent("android.settings.panel.action.WIFI")
                        host.permissionLauncher.launch(intent)
                    } else {
                        val intent = Intent("android.settings.WIFI_SETTINGS")
                        // resolveActivity returns null when no app handles the settings intent,
                        // and only then does the code fall back to switching Wi-Fi on itself;
                        // checkSelfPermission returns 0 for granted, and without CHANGE_WIFI_STATE
                        // a long toast is shown instead.
                        if (intent.resolveActivity(host.getPackageManager()) != null) {
                            host.startActivity(intent)
                        } else if (ContextCompat.checkSelfPermission(
                                host,
                                "android.permission.CHANGE_WIFI_STATE"
                            ) == 0
                        ) {
                            val manager = host.wifiManager
                            manager.setWifiEnabled(true)
                            // WorkTask(2, host) is posted to the main looper and runs 2000 ms
                            // after the enable request rather than at once.
                            Handler(Looper.getMainLooper()).postDelayed(WorkTask(2, host), 2000L)
                        } else {
                            Toast.makeText(
                                host,
                                "需要 CHANGE_WIFI_STATE 权限来尝试开启Wi-Fi",
                                1
                            ).show()
                        }
                    }
                } else {
                    // Wi-Fi is already on, so the third item is marked SUCCESS and the same status
                    // string is saved under wifiPermissionKey, keeping the stored state in line
                    // with what is shown.
                    val item = (host.binding as AuthorizeScreenBinding).authorizeThree
                    item.setAuthorizeStatus(AuthorizeStatus.SUCCESS)
                    host.sp.saveState(host.wifiPermissionKey, "SUCCESS")
                    AnalyticsLogger.logEventWithDefaults(
                        "Event_Wi-FiSucc",
                        "Permissions",
                        "PhoneToPhone",
                        "AndroidToiPhone",
                        "BasicData",
                        32
                    )
                }
                // Runs straight after the tap in every Wi-Fi case, before any settings screen or
                // delayed task has come back, so it reflects the state as it is at this moment.
                host.refreshAllStatus()
                return
            }
            1 -> {
                val flag = AuthorizeActivity.DEFAULT_FLAG
                AnalyticsLogger.logEventWithDefaults(
                    "Click_LocationServices",
                    "Permissions",
                    "PhoneToPhone",
                    "AndroidToiPhone",
                    "BasicData",
                    32
                )
                // Only the first two entries of locationPermissions are checked; when
                // hasPermissions reports them missing, fine and coarse location are requested
                // together as one group.
                val granted = Arrays.copyOf(MmsSmsUtils.locationPermissions, 2)
                val grantedGroups = arrayOf(granted)
                if (!PermissionUtils.hasPermissions(host, *grantedGroups)) {
                    val requested = arrayOf(
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                    val requestedGroups = arrayOf(requested)
                    // Success kind 1 and failure kind 0 both refer to location here; failure kind
                    // 0 updates authorizeOne and locationPermissionKey in
                    // AuthorizePermissionCallback.
                    val successAction = AuthorizeSuccessAction(host, 1)
                    val failAction = AuthorizePermissionCallback(host, 0)
                    val permissionUtils = PermissionUtils(host)
                    permissionUtils.setPermissions(*requestedGroups)
                    permissionUtils.request(PermissionCallback(failAction, successAction))
                } else {
                    // When the permission is already held, this branch only logs and sends the
                    // success event; it writes no item status and saves no state.
                    Log.i("onClick", "itemLocation  checkDevicePermission success---》")
                    AnalyticsLogger.logEventWithDefaults(
                        "Event_LocationServicesSucc",
                        "Permissions",
                        "PhoneToPhone",
                        "AndroidToiPhone",
                        "BasicData",
                        32
                    )
                }
                host.refreshAllStatus()
                return
            }
            2 -> {
                val flag = AuthorizeActivity.DEFAULT_FLAG
                AnalyticsLogger.logEventWithDefaults(
                    "Click_Nearbydevices",
                    "Permissions",
                    "PhoneToPhone",
                    "AndroidToiPhone",
                    "BasicData",
                    32
                )
                // Only the first entry of nearbyWifiPermissions is checked, and when it is missing
                // NEARBY_WIFI_DEVICES alone is requested.
                val granted = Arrays.copyOf(MmsSmsUtils.nearbyWifiPermissions, 1)
                val grantedGroups = arrayOf(granted)
                if (!PermissionUtils.hasPermissions(host, *grantedGroups)) {
                    val requested = arrayOf("android.permission.NEARBY_WIFI_DEVICES")
                    val requestedGroups = arrayOf(requested)
                    // The numbers are reversed from the location branch: success kind 0 and
                    // failure kind 1. Failure kind 1 falls to the else branch of
                    // AuthorizePermissionCallback, which updates authorizeTwo and
                    // nearbyPermissionKey.
                    val successAction = AuthorizeSuccessAction(host, 0)
                    val failAction = AuthorizePermissionCallback(host, 1)
                    val permissionUtils = PermissionUtils(host)
                    permissionUtils.setPermissions(*requestedGroups)
                    permissionUtils.request(PermissionCallback(failAction, successAction))
                } else {
                    Log.i("onClick", "itemNearby  checkDevicePermission success---》")
                    AnalyticsLogger.logEventWithDefaults(
                        "Event_NearbydevicesSucc",
                        "Permissions",
                        "PhoneToPhone",
                        "AndroidToiPhone",
                        "BasicData",
                        32
                    )
                }
                host.refreshAllStatus()
                return
            }
            3 -> {
                val flag = AuthorizeActivity.DEFAULT_FLAG
                AnalyticsLogger.logEventWithDefaults(
                    "Click_Next",
                    "Permissions",
                    "PhoneToPhone",
                    "AndroidToiPhone",
                    "BasicData",
                    32
                )
                // The guide is started before finish, so the authorization screen leaves the back
                // stack and Back from the guide does not return here.
                host.startActivity(Intent(host, ConnectGuideActivity::class.java))
                host.finish()
                return
            }
            else -> {
                // Any action number outside 0 to 3 just closes the screen, and nothing is logged.
                val flag = AuthorizeActivity.DEFAULT_FLAG
                host.finish()
                return
            }
        }
    }
}
