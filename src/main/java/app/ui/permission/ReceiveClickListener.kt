/*
 * Handles taps on the receive-side authorization screen. ReceiveClickListener carries an action id
 * and forwards it to a private extension on AuthorizeActivityRef. That extension casts the held
 * activity to ReceiveAuthorizeActivity and dispatches: 1 closes the screen, 2 handles Wi-Fi, 3 to
 * 5 check or request location, nearby-device and camera permissions, and 6 moves on to the connect
 * guide. Wi-Fi success is written both to activity.states.wifiState and to the activity's
 * preferences.
 */
package app.ui.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.binding.ReceiveAuthorizeBinding
import app.receive.PermissionResultHandler
import app.receive.ReceiveAuthorizeSuccessAction
import app.scan.PermissionUtils
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import app.permission.click.PermissionCallback
import com.dalnetro.chatsgo.activity.receive.AuthorizeActivityRef
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity
import model.AuthorizeStatus
import wifi.p2p.WorkTask
import java.util.Arrays

/**
 * One instance per clickable view; actionId is fixed at construction and picks the branch in the
 * dispatcher below.
 */
class ReceiveClickListener constructor(
    private val presenter: ReceiveAuthorizeBinding,
    private val actionId: Int,
) :
    View.OnClickListener {

    
    override fun onClick(v: View) {
        // When activityRef is null the click is dropped silently.
        presenter.activityRef?.onClick(this.actionId)
    }

}

private fun AuthorizeActivityRef.onClick(actionId: Int) {
    val activity = activity as ReceiveAuthorizeActivity

    // No else branch, so an id outside 1..6 does nothing.
    when (actionId) {
        1 -> {
            activity.finish()
        }

        2 -> {
            AnalyticsLogger.logEventWithDefaults("Click_Wi-Fi", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")
            val wifiManager = activity.wifiManager

            // With Wi-Fi already on, the status is set in memory and persisted as the enum's name
            // string under wifiPermissionKey.
            if (wifiManager.isWifiEnabled) {
                activity.states.wifiState.value = AuthorizeStatus.SUCCESS
                activity.sp.putString(activity.wifiPermissionKey, AuthorizeStatus.SUCCESS.name)
                AnalyticsLogger.logEventWithDefaults("Event_Wi-FiSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")

            } else {
                // From API 29 apps can no longer switch Wi-Fi themselves, so the system Wi-Fi
                // panel is launched through permissionLauncher, whose callback receives the
                // result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val panelIntent = Intent(android.provider.Settings.Panel.ACTION_WIFI)
                    activity.permissionLauncher.launch(panelIntent)
                } else if (Intent(android.provider.Settings.ACTION_WIFI_SETTINGS).resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // Last route before the toast: Wi-Fi is switched on directly, then WorkTask(3,
                    // activity) runs on the main thread after 2000 ms.
                    activity.wifiManager.isWifiEnabled = true
                    Handler(Looper.getMainLooper()).postDelayed(WorkTask(3, activity), 2000)
                } else {
                    Toast.makeText(activity, "\u9700\u8981 CHANGE_WIFI_STATE \u6743\u9650\u6765\u5c1d\u8bd5\u5f00\u542fWi-Fi", Toast.LENGTH_LONG).show()
                }
            }
        }

        3 -> {
            AnalyticsLogger.logEventWithDefaults("Click_LocationServices", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")
            // Only the first two entries of locationPermissions are checked; Arrays.copyOf pads
            // with nulls if the array is shorter.
            if (!PermissionUtils.hasPermissions(activity, Arrays.copyOf(MmsSmsUtils.locationPermissions, 2))) {
                val permissionUtils = PermissionUtils(activity)
                permissionUtils.addPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                // Index 2 is passed to both the result handler and the success action, as 0 is for
                // nearby devices and 1 for the camera.
                permissionUtils.request(PermissionCallback(PermissionResultHandler(activity,2), ReceiveAuthorizeSuccessAction(activity,2)))
            } else {
                Log.i("onClick", "itemLocation  checkDevicePermission success---\u300b")
                AnalyticsLogger.logEventWithDefaults("Event_LocationServicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")
            }
        }

        4 -> {

            AnalyticsLogger.logEventWithDefaults("Click_Nearbydevices", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")
            // Only the first entry of nearbyWifiPermissions is checked, while the request names
            // NEARBY_WIFI_DEVICES explicitly.
            if (!PermissionUtils.hasPermissions(activity, Arrays.copyOf(MmsSmsUtils.nearbyWifiPermissions, 1))) {
                val permissionUtils = PermissionUtils(activity)
                permissionUtils.addPermissions(arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES))
                permissionUtils.request(PermissionCallback(PermissionResultHandler(activity,0), ReceiveAuthorizeSuccessAction(activity,0)))
            } else {
                Log.i("onClick", "itemNearby  checkDevicePermission success---\u300b")
                AnalyticsLogger.logEventWithDefaults("Event_NearbydevicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")
            }
        }

        5 -> {
            if (!PermissionUtils.hasPermissions(activity, Arrays.copyOf(MmsSmsUtils.cameraPermissions, 1))) {
                val permissionUtils = PermissionUtils(activity)
                // Unlike branches 3 and 4, the camera request uses the same truncated array that
                // was checked.
                permissionUtils.addPermissions(Arrays.copyOf(MmsSmsUtils.cameraPermissions, 1))
                permissionUtils.request(PermissionCallback(PermissionResultHandler(activity,1), ReceiveAuthorizeSuccessAction(activity,1)))
            } else Log.i("onClick", "itemCamera  checkDevicePermission success---\u300b")
        }
        6 -> {
            AnalyticsLogger.logEventWithDefaults("Click_Next", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData")

            // Finishing after starting the guide removes this screen from the back stack, so Back
            // from the guide does not return here.
            activity.startActivity(Intent(activity, ReceiveConnectGuideActivity::class.java))
            activity.finish()
        }
    }
}
