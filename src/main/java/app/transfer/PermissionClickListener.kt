/*
 * Handles clicks on the file-permission screen: case 0 finishes the activity. Every other case
 * logs an analytics click and adds all-files access to the requested permissions if it is absent.
 * It then starts the request with a `ResourceDecoder` that routes the outcome to either a grant or
 * a deny `FilePermissionCallback`.
 */
package app.transfer

import android.Manifest
import android.view.View
import app.scan.PermissionChecker
import app.scan.PermissionUtils
import app.transfer2.AnalyticsLogger
import com.dalnetro.chatsgo.activity.FilePermissionActivity

class PermissionClickListener(val activity: FilePermissionActivity, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (caseId) {
            0 -> {
                val TAG = FilePermissionActivity.noneValue
                activity.finish()
            }
            else -> {
                val TAG = FilePermissionActivity.noneValue
                AnalyticsLogger.logActionEvent("APPAuthority", "Click_Authorize")
                val grantBlock = FilePermissionCallback(activity, 0)
                val denyBlock = FilePermissionCallback(activity, 1)
                val permissionUtils = PermissionUtils(activity)
                val permissions = permissionUtils.permissions
                // The check keeps the permission from appearing twice in the list.
                if (!PermissionChecker.containsPermission(permissions,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                ) {
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
                // Argument order matters: `ResourceDecoder` reads the activity from its first
                // slot, the deny callback from its second and the grant callback from its third.
                permissionUtils.request(ResourceDecoder(activity, denyBlock, 0, grantBlock))
            }
        }
    }

}
