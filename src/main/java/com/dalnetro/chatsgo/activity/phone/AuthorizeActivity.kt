/*
 * Shows one row each for Wi-Fi, location and nearby-devices access, and enables the confirm button
 * only when every visible row reports success. refreshAllStatus reads the live system state for
 * each row. When a permission is missing, it also reads the status string last saved in
 * PermissionPrefs to tell a row still INITIAL from one that is DENIED, then writes the new string
 * back. It runs from initView, from onResume and whenever permissionLauncher returns. The Android
 * version decides which rows are shown at all.
 */
package com.dalnetro.chatsgo.activity.phone

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.connect.AuthorizeClickListener
import com.dalnetro.chatsgo.base.BaseActivity
import app.transfer2.AppConfig
import app.scan.PermissionUtils
import app.binding.AuthorizeScreenBinding
import model.AuthViewModel
import model.AuthorizeStatus
import wifi.p2p.PermissionPrefs
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils as FileUtils

class AuthorizeActivity : BaseActivity<AuthorizeScreenBinding>() {

    private val authViewModel: AuthViewModel by viewModels()

    /**
     * Pref keys under which each row's last status string ("SUCCESS", "INITIAL" or "DENIED") is
     * saved and read back on the next refresh.
     */
    @JvmField val wifiPermissionKey = "WIFI_PERMISSION"
    @JvmField val nearbyPermissionKey = "NEARBY_PERMISSION"
    @JvmField val locationPermissionKey = "LOCATION_PERMISSION"

    lateinit var wifiManager: WifiManager

    lateinit var sp: PermissionPrefs

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Registered in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. Every result, whatever its code, just triggers a full
     * refresh.
     */
    val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshAllStatus()
        }

    override fun createBinding(): AuthorizeScreenBinding {
        return AuthorizeScreenBinding.inflate(layoutInflater)
    }

    override fun initView() {
        FileUtils.copyAssetsDir(this, "so", AppConfig.getChatsgoDir())
        binding.lifecycleOwner = this

        // Both sp and wifiManager must be set before refreshAllStatus below, because every refresh
        // path reads them.
        sp = PermissionPrefs(this)
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        AnalyticsLogger.logEventWithDefaults(
            "Page_Permissions",
            "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData",
        )

        refreshAllStatus()
    }

    /**
     * Each view gets an AuthorizeClickListener built with this activity and a distinct index from
     * 0 to 4. The Wi-Fi row (authorizeThree) takes index 0 and authorizeOne takes 1, so the
     * indices do not follow the view names.
     */
    override fun initData() {
        binding.authorizeThree.setOnClickListener(AuthorizeClickListener(this, 0))
        binding.authorizeOne.setOnClickListener(AuthorizeClickListener(this, 1))
        binding.authorizeTwo.setOnClickListener(
            AuthorizeClickListener(
                this,
                2
            )
        )
        binding.confirmButton.setOnClickListener(
            AuthorizeClickListener(
                this,
                3
            )
        )
        binding.avatarImage.setOnClickListener(
            AuthorizeClickListener(
                this,
                4
            )
        )
    }

    /**
     * The Wi-Fi row has no DENIED state: it is SUCCESS while Wi-Fi is on and INITIAL otherwise.
     * The success event is logged on every refresh that finds Wi-Fi on, not just once.
     */
    fun refreshWifiStatus() {
        if (wifiManager.isWifiEnabled) {
            binding.authorizeThree.setAuthorizeStatus(AuthorizeStatus.SUCCESS)
            sp.putString(wifiPermissionKey, "SUCCESS")
            AnalyticsLogger.logEventWithDefaults(
                "Event_Wi-FiSucc",
                "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData",
            )
        } else {
            binding.authorizeThree.setAuthorizeStatus(AuthorizeStatus.INITIAL)
            sp.putString(wifiPermissionKey, "INITIAL")
        }
    }

    /**
     * On API 33 and up there are three rows: Wi-Fi, location and nearby devices. On API 26 to 32
     * the nearby row is hidden. Below 26 only the Wi-Fi row stays, and the button follows it
     * alone.
     */
    fun refreshAllStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            refreshWifiStatus()
            refreshLocationStatus()
            val status3 = PermissionUtils.hasPermissions(this, arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES))
            if (status3) {
                binding.authorizeTwo.setAuthorizeStatus(AuthorizeStatus.SUCCESS)
                sp.putString(nearbyPermissionKey, "SUCCESS")
                AnalyticsLogger.logEventWithDefaults(
                    "Event_NearbydevicesSucc",
                    "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData",
                )
            } else {
                // Without the permission, a stored "INITIAL" keeps the row INITIAL. Any other
                // stored value turns it DENIED, for example a row saved as SUCCESS whose
                // permission was later revoked.
                val status3Plus = sp.getString(nearbyPermissionKey)
                if (status3Plus == "INITIAL") {
                    binding.authorizeTwo.setAuthorizeStatus(AuthorizeStatus.INITIAL)
                    sp.putString(nearbyPermissionKey, "INITIAL")
                } else {
                    binding.authorizeTwo.setAuthorizeStatus(AuthorizeStatus.DENIED)
                    sp.putString(nearbyPermissionKey, "DENIED")
                }
            }
            // Requires all three rows to report success; one false keeps the button disabled.
            binding.confirmButton.setEnabled(
                binding.authorizeThree.getAuthorizeStatus() &&
                        binding.authorizeOne.getAuthorizeStatus() &&
                        binding.authorizeTwo.getAuthorizeStatus()
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            refreshWifiStatus()
            refreshLocationStatus()
            binding.confirmButton.isEnabled =
                binding.authorizeThree.getAuthorizeStatus() && binding.authorizeOne.getAuthorizeStatus()
            binding.authorizeTwo.visibility = View.GONE
        } else {
            refreshWifiStatus()
            binding.authorizeOne.visibility = View.GONE
            binding.authorizeTwo.visibility = View.GONE
            binding.confirmButton.isEnabled = binding.authorizeThree.getAuthorizeStatus()
        }
    }

    /**
     * Refreshing here means changes made outside this screen, such as switching Wi-Fi on in
     * settings, appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshAllStatus()
    }

    /**
     * Either of the fine or coarse location permissions is requested together through
     * PermissionUtils. With no grant, the same INITIAL/DENIED rule as the nearby row applies:
     * previously INITIAL stays INITIAL, anything else becomes DENIED.
     */
    fun refreshLocationStatus() {
        val status1 = sp.getString(locationPermissionKey)
        val status2 = PermissionUtils.hasPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
        if (status2) {
            binding.authorizeOne.setAuthorizeStatus(AuthorizeStatus.SUCCESS)
            sp.putString(locationPermissionKey, "SUCCESS")
            AnalyticsLogger.logEventWithDefaults(
                "Event_LocationServicesSucc",
                "Permissions", "PhoneToPhone", "AndroidToiPhone", "BasicData",
            )
        } else {
            if (status1 == "INITIAL") {
                binding.authorizeOne.setAuthorizeStatus(AuthorizeStatus.INITIAL)
                sp.putString(locationPermissionKey, "INITIAL")
            } else {
                binding.authorizeOne.setAuthorizeStatus(AuthorizeStatus.DENIED)
                sp.putString(locationPermissionKey, "DENIED")
            }
        }
    }
}
