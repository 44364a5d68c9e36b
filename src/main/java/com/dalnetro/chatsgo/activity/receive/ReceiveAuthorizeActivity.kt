/*
 * Tracks whether Wi-Fi is on and whether the location, nearby-devices and camera permissions are
 * held. Each result is published as an AuthorizeStatus in the PermissionStates ViewModel, and its
 * name is saved in PermissionPrefs under a fixed key. refreshPermissionStates runs in onCreate and
 * on every onResume, so coming back from settings or a permission dialog updates the screen. It
 * picks which checks run by API level and then sets allGranted from the refreshed states. The
 * layout gets the states and a click proxy through createConfig, and permissionLauncher hands the
 * results of started activities to a CallbackAdapter.
 */
package com.dalnetro.chatsgo.activity.receive

import android.Manifest
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.binding.ActivityReceiveAuthorizeBinding
import com.dalnetro.chatsgo.BR
import com.dalnetro.chatsgo.R
import com.dalnetro.architecture.ui.page.DataBindingActivity
import model.AuthorizeStatus
import app.scan.PermissionUtils
import app.transfer2.AppConfig
import state.StateHolder
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import app.transfer.CallbackAdapter
import wifi.p2p.PermissionPrefs

class ReceiveAuthorizeActivity : DataBindingActivity<ActivityReceiveAuthorizeBinding>()  {
    /**
     * Set in prepareData. createConfig reads it, so prepareData must run first or the lateinit
     * read throws.
     */
    lateinit var states: PermissionStates

    lateinit var wifiManager: WifiManager
    /**
     * Holds each check's last outcome by name. A failed check reads it to tell a state that never
     * left INITIAL from one that was granted or refused before.
     */
    lateinit var sp: PermissionPrefs
    // the same states and store, under the names the permission callbacks use
    val permissionStates get() = states
    val permissionPrefs get() = sp

    @JvmField val wifiPermissionKey = "WIFI_PERMISSION"
    @JvmField val locationPermissionKey = "LOCATION_PERMISSION"
    @JvmField val nearbyPermissionKey = "NEARBY_PERMISSION"
    @JvmField val cameraPermissionKey = "CAMERA_PERMISSION"
    override fun createConfig(): StateHolder {
        val clickProxy = AuthorizeActivityRef(this@ReceiveAuthorizeActivity)
        return StateHolder( R.layout.activity_receive_authorize,states).addBindingParam(BR.click, clickProxy)
    }

    override fun prepareData() {
        states = getActivityViewModel(PermissionStates::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MmsSmsUtils.copyAssetsDir(this,"so", AppConfig.getChatsgoDir())

        // Both must be set before refreshPermissionStates below, because the checks it calls read
        // them.
        sp = PermissionPrefs(this)
        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        AnalyticsLogger.logEventWithDefaults("Page_Permissions", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32)
        refreshPermissionStates()
    }
    override fun onResume() {
        super.onResume()
        refreshPermissionStates()
    }
    /**
     * Registered in a field initializer, so the launcher is in place before the activity starts,
     * as the activity result API requires.
     */
    val permissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackAdapter(2,this)
    )

    /**
     * A grant gives SUCCESS. Otherwise a stored INITIAL stays INITIAL and any other stored value
     * becomes DENIED. For example, a camera grant later revoked in settings reads back SUCCESS and
     * so shows DENIED, and a DENIED stays DENIED until the permission is granted.
     */
    fun checkCameraPermission() {
        val hasCameraPermission: Boolean =
            PermissionUtils.hasPermissions(this, MmsSmsUtils.cameraPermissions)

        if (hasCameraPermission) {
            states.cameraState.value = AuthorizeStatus.SUCCESS
            sp.putString(cameraPermissionKey, AuthorizeStatus.SUCCESS.name)
        } else {

            val previousCameraState: String? = sp.getString(cameraPermissionKey)
            if (previousCameraState == AuthorizeStatus.INITIAL.name) {

                states.cameraState.value = AuthorizeStatus.INITIAL
                sp.putString(cameraPermissionKey, AuthorizeStatus.INITIAL.name)
            } else {
                states.cameraState.value = AuthorizeStatus.DENIED
                sp.putString(cameraPermissionKey, AuthorizeStatus.DENIED.name)
            }
        }

    }

    /**
     * Applies the same SUCCESS/INITIAL/DENIED rule as the camera check to the fine and coarse
     * location pair, and also logs a success event.
     */
    fun checkLocationPermission() {

        sp.getString(locationPermissionKey)
        val hasLocationPermission = PermissionUtils.hasPermissions(
            this,
            arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )

        if (hasLocationPermission) {
            states.locationState.value = AuthorizeStatus.SUCCESS
            sp.putString(locationPermissionKey, AuthorizeStatus.SUCCESS.name)
            AnalyticsLogger.logEventWithDefaults("Event_LocationServicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32)
        } else {

            if (sp.getString(locationPermissionKey) == AuthorizeStatus.INITIAL.name) {
                states.locationState.value = AuthorizeStatus.INITIAL
                sp.putString(locationPermissionKey, AuthorizeStatus.INITIAL.name)
            } else {
                states.locationState.value = AuthorizeStatus.DENIED
                sp.putString(locationPermissionKey, AuthorizeStatus.DENIED.name)
            }
        }

    }

    /**
     * Wi-Fi being off maps to INITIAL without consulting the stored value; checkWifiState never
     * writes DENIED.
     */
    fun checkWifiState() {

        val isWifiEnabled = wifiManager.isWifiEnabled

        if (isWifiEnabled) {
            states.wifiState.value = AuthorizeStatus.SUCCESS
            sp.putString(wifiPermissionKey, AuthorizeStatus.SUCCESS.name)
            AnalyticsLogger.logEventWithDefaults("Event_Wi-FiSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32)
        } else {
            states.wifiState.value = AuthorizeStatus.INITIAL
            sp.putString(wifiPermissionKey, AuthorizeStatus.INITIAL.name)

        }

    }


    /**
     * Refresh the permission states based on current authorization status
     */
    fun refreshPermissionStates() {
        // Read when allGranted is computed, after the checks below have refreshed the states.
        val isWifiAuthorized by lazy { states.wifiState.value === AuthorizeStatus.SUCCESS }
        val isLocationAuthorized by lazy {
            states.locationState.value === AuthorizeStatus.SUCCESS
        }
        val isNearbyAuthorized by lazy { states.nearbyState.value === AuthorizeStatus.SUCCESS }
        val isCameraAuthorized by lazy { states.cameraState.value === AuthorizeStatus.SUCCESS }

        // API 33 and above checks all four; API 26 to 32 drops the nearby check and hides its row;
        // below 26 drops location and nearby and hides both rows. States that are not checked keep
        // their last values and are left out of allGranted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33)
            checkWifiState()
            checkLocationPermission()

            // NEARBY_WIFI_DEVICES exists only from API 33, so it is checked only in this branch.
            // It follows the same stored-INITIAL rule as the camera check.
            if (PermissionUtils.hasPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.NEARBY_WIFI_DEVICES)
                )
            ) {
                states.nearbyState.value = AuthorizeStatus.SUCCESS
                sp.putString(nearbyPermissionKey, AuthorizeStatus.SUCCESS.name)
                AnalyticsLogger.logEventWithDefaults("Event_NearbydevicesSucc", "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32)
            } else {
                val previousNearbyState: String? =
                    sp.getString(nearbyPermissionKey)
                if (previousNearbyState == AuthorizeStatus.INITIAL.name) {
                    states.nearbyState.value = AuthorizeStatus.INITIAL
                    sp.putString(nearbyPermissionKey, AuthorizeStatus.INITIAL.name)
                } else {
                    states.nearbyState.value = AuthorizeStatus.DENIED
                    sp.putString(nearbyPermissionKey, AuthorizeStatus.DENIED.name)
                }
            }
            checkCameraPermission()

            // && stops at the first false value, so the later lazy values are not read once one
            // state is short of SUCCESS.
            states.allGranted.value = isWifiAuthorized &&
                    isLocationAuthorized &&
                    isNearbyAuthorized &&
                    isCameraAuthorized
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            checkWifiState()
            checkLocationPermission()
            checkCameraPermission()
            states.allGranted.value = isWifiAuthorized &&
                    isLocationAuthorized &&
                    isCameraAuthorized

            states.nearbyVisibility.value = View.GONE
        } else {
            checkWifiState()
            checkCameraPermission()
            states.locationVisibility.value = View.GONE
            states.nearbyVisibility.value = View.GONE
            states.allGranted.value = isWifiAuthorized &&
                    isCameraAuthorized
        }
    }


    /**
     * Every status starts INITIAL, both rows start VISIBLE and allGranted starts false until the
     * first refresh writes them.
     */
    class PermissionStates : ViewModel() {
        val wifiState: MutableLiveData<AuthorizeStatus?> =
            MutableLiveData<AuthorizeStatus?>(AuthorizeStatus.INITIAL)
        val locationState: MutableLiveData<AuthorizeStatus?> =
            MutableLiveData<AuthorizeStatus?>(AuthorizeStatus.INITIAL)
        val nearbyState: MutableLiveData<AuthorizeStatus?> =
            MutableLiveData<AuthorizeStatus?>(AuthorizeStatus.INITIAL)
        val cameraState: MutableLiveData<AuthorizeStatus?> =
            MutableLiveData<AuthorizeStatus?>(AuthorizeStatus.INITIAL)
        val locationVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.VISIBLE)
        val nearbyVisibility: MutableLiveData<Int> = MutableLiveData<Int>(View.VISIBLE)
        val allGranted: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
        // the callbacks' names for the same values
        @JvmField val locationStatus = locationState
        @JvmField val nearbyStatus = nearbyState
        @JvmField val cameraStatus = cameraState
    }
        companion object {
            const val DEFAULT_FLAG = 0
        }
}
