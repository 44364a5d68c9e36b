package app.scan

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.dalnetro.chatsgo.R
import dialog.MultiModeDialog
import java.util.concurrent.atomic.AtomicInteger

/**
 * One name, three roles:
 * - static checks and settings shortcuts (isGranted, hasPermissions, goToSettings, ...);
 * - a request builder, `PermissionUtils(activity).addPermissions(...).request(listener)`;
 * - the view binding of the two-button dialogs (ChoiceDialog kind 2, RegisterDialog kind 3,
 *   MultiModeDialog kind 1): root, left and right buttons and a third view.
 */
class PermissionUtils : ViewBinding {
    /**
     * Set only by the request-builder constructor. request() on a dialog binding throws.
     */
    private var activity: ComponentActivity? = null

    /** The permissions that request() asks for. */
    val permissions = ArrayList<String>()

    private var rootLayout: LinearLayout? = null
    var leftButton: Button? = null
    var rightButton: Button? = null
    var thirdView: View? = null
    var kind = 0

    constructor(activity: ComponentActivity) {
        this.activity = activity
    }

    constructor(root: LinearLayout, leftButton: Button, rightButton: Button, thirdView: View, kind: Int) {
        this.rootLayout = root
        this.leftButton = leftButton
        this.rightButton = rightButton
        this.thirdView = thirdView
        this.kind = kind
    }

    /**
     * Only the dialog-binding constructor sets the root, so a request builder throws here.
     */
    override fun getRoot(): View = rootLayout!!

    /** The dialog's title or message (the third view). */
    val titleView: View?
        get() = thirdView

    /** The dialog's confirm button (the right one). */
    val confirmButton: Button?
        get() = rightButton

    /**
     * Keeps the first spelling of each name and skips case-insensitive duplicates. Entries already
     * present stay.
     */
    fun addPermissions(permissions: Array<out String>): PermissionUtils {
        for (permission in permissions) {
            if (!PermissionChecker.containsPermission(this.permissions, permission)) {
                this.permissions.add(permission)
            }
        }
        return this
    }

    /**
     * Replaces the list: the earlier permissions are cleared, then the groups are merged without
     * duplicates.
     */
    fun setPermissions(vararg groups: Array<out String>): PermissionUtils {
        permissions.clear()
        for (group in groups) addPermissions(group)
        return this
    }

    /**
     * Asks for the permissions and reports to the listener. All-files access is a special
     * permission: it opens its system settings page, and a refusal there counts as permanent.
     * Other permissions go through the runtime permission dialog.
     */
    fun request(listener: PermissionListener) {
        val host = activity!!
        // A copy, so later changes to permissions do not affect what this request reports.
        val requested = ArrayList(permissions)
        val denied = requested.filter { !isGranted(host, it) }
        // With nothing left to ask, it reports all granted at once, with no dialog.
        if (denied.isEmpty()) {
            listener.onGranted(requested, true)
            return
        }
        // All-files access cannot go through the runtime permission dialog.
        val special = denied.filter { it == Manifest.permission.MANAGE_EXTERNAL_STORAGE }
        val runtime = denied - special.toSet()
        // Before Android 11 the special permission is passed to the runtime dialog along with the
        // others.
        if (special.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A var, so the callback can unregister the launcher it belongs to.
            var launcher: ActivityResultLauncher<Intent>? = null
            // Registered without a lifecycle owner, so it can be done at any time but must be
            // unregistered by hand, which the callback does.
            launcher = host.activityResultRegistry.register(
                nextKey(), ActivityResultContracts.StartActivityForResult()
            ) {
                launcher?.unregister()
                // asked is false because the settings page gives no rationale state; only
                // all-files access then counts as permanent.
                if (runtime.isEmpty()) report(host, requested, listener, false)
                else requestRuntime(host, requested, runtime, listener)
            }
            // The result code is ignored; report() reads the permission state again.
            launcher.launch(allFilesAccessIntent(host))
        } else {
            requestRuntime(host, requested, denied, listener)
        }
    }

    private fun requestRuntime(
        host: ComponentActivity,
        requested: ArrayList<String>,
        toAsk: List<String>,
        listener: PermissionListener
    ) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Same one-shot registration as above, with a fresh key, so concurrent requests do not
        // share a launcher.
        launcher = host.activityResultRegistry.register(
            nextKey(), ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            // The result map is ignored; report() rechecks every requested permission.
            report(host, requested, listener, true)
        }
        launcher.launch(toAsk.toTypedArray())
    }

    /** Splits the requested permissions by their state now and calls the listener. */
    private fun report(host: Activity, requested: ArrayList<String>, listener: PermissionListener, asked: Boolean) {
        // Checked over all requested permissions, including those already granted before this
        // request.
        val granted = ArrayList(requested.filter { isGranted(host, it) })
        val denied = ArrayList(requested.filter { !isGranted(host, it) })
        // onGranted comes first, then onDenied. With a partial grant both are called.
        if (granted.isNotEmpty()) listener.onGranted(granted, denied.isEmpty())
        if (denied.isNotEmpty()) {
            // The runtime dialog no longer shows once the user chose "don't ask again"; a special
            // permission can only be granted in the settings.
            val always = denied.any {
                it == Manifest.permission.MANAGE_EXTERNAL_STORAGE ||
                    (asked && !ActivityCompat.shouldShowRequestPermissionRationale(host, it))
            }
            // One permanently refused permission sets alwaysDenied for the whole denied list.
            listener.onDenied(denied, always)
        }
    }

    companion object {
        /**
         * A process-wide counter, so keys stay unique across builders and activities.
         */
        private val requestCount = AtomicInteger()

        /**
         * For example, the third request in the process gets "app.scan.PermissionUtils#3".
         */
        private fun nextKey() = "app.scan.PermissionUtils#" + requestCount.incrementAndGet()

        /** All-files access counts as granted through Environment from Android 11 on. */
        @JvmStatic
        fun isGranted(context: Context, permission: String): Boolean {
            if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return Environment.isExternalStorageManager()
                }
                // Before Android 11 all-files access means both storage permissions are granted.
                return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        /** Same as isGranted. */
        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean = isGranted(context, permission)

        /** True when every permission of every group is granted. */
        @JvmStatic
        fun hasPermissions(context: Context, vararg groups: Array<out String>): Boolean =
            groups.all { group -> group.all { isGranted(context, it) } }

        /**
         * Opens the settings page where the permissions can be granted: the all-files access page
         * when it is among them, else the app's details page.
         */
        @JvmStatic
        fun goToSettings(activity: Activity, permissions: List<String>) {
            val intent = if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ) {
                allFilesAccessIntent(activity)
            } else {
                appDetailsIntent(activity)
            }
            // If no activity handles the chosen page, the app details page is opened instead.
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(appDetailsIntent(activity))
            }
        }

        /** After a permanent refusal: the same as goToSettings. */
        @JvmStatic
        fun doAfterAllow(activity: Activity, permissions: List<String>) = goToSettings(activity, permissions)

        /** Tells that the permissions were refused; its confirm button opens the settings page. */
        @JvmStatic
        fun showSettingsDialog(activity: Activity, permissions: ArrayList<String>) {
            val dialog = MultiModeDialog(activity)
            // The cast throws if the dialog's binding is not a PermissionUtils.
            val binding = dialog.binding as PermissionUtils
            (binding.titleView as TextView).text = activity.getString(R.string.permission_settings_title)
            // confirmButton is the right button, and a binding without one throws here.
            binding.confirmButton!!.text = activity.getString(R.string.permission_go_settings)
            binding.confirmButton!!.setOnClickListener {
                // Dismissed before leaving, so the dialog is gone when the user returns from
                // settings.
                dialog.dismiss()
                goToSettings(activity, permissions)
            }
            dialog.show()
        }

        /**
         * The package: URI opens the page for this app only.
         */
        private fun allFilesAccessIntent(context: Context): Intent =
            Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.packageName)
            )

        private fun appDetailsIntent(context: Context): Intent =
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.packageName)
            )
    }
}
