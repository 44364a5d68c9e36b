/*
 * Receives the failure result of a permission request and records it on one authorization item.
 * Kind 0 targets the location item (authorizeOne and locationPermissionKey), and any other kind
 * targets the nearby item (authorizeTwo and nearbyPermissionKey).
 */
package app.connect

import app.binding.AuthorizeScreenBinding
import app.scan.PermissionUtils
import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity
import model.AuthorizeStatus

class AuthorizePermissionCallback(
    private val activity: AuthorizeActivity,
    private val kind: Int
) : Function2<List<String>, Boolean, Unit> {

    override fun invoke(permissions: List<String>, bool: Boolean) {
        val host = activity
        when (kind) {
            0 -> {
                val flag = AuthorizeActivity.DEFAULT_FLAG
                // A true flag marks the item NEVER, saves that string and opens the settings
                // screen for the permissions passed in. A false flag marks it DENIED and stays on
                // this screen. In both cases the saved string matches the status set on the item.
                if (bool) {
                    val item = (host.binding as AuthorizeScreenBinding).authorizeOne
                    item.setAuthorizeStatus(AuthorizeStatus.NEVER)

                    host.sp.saveState(host.locationPermissionKey, "NEVER")
                    PermissionUtils.goToSettings(host, permissions)
                } else {
                    val item2 = (host.binding as AuthorizeScreenBinding).authorizeOne
                    item2.setAuthorizeStatus(AuthorizeStatus.DENIED)

                    host.sp.saveState(host.locationPermissionKey, "DENIED")
                }
                return
            }
            else -> {
                val flag = AuthorizeActivity.DEFAULT_FLAG
                // This is the same handling as kind 0, so the two branches must be changed
                // together to keep the location and nearby items in step.
                if (bool) {
                    val item = (host.binding as AuthorizeScreenBinding).authorizeTwo
                    item.setAuthorizeStatus(AuthorizeStatus.NEVER)

                    host.sp.saveState(host.nearbyPermissionKey, "NEVER")
                    PermissionUtils.goToSettings(host, permissions)
                } else {
                    val item2 = (host.binding as AuthorizeScreenBinding).authorizeTwo
                    item2.setAuthorizeStatus(AuthorizeStatus.DENIED)

                    host.sp.saveState(host.nearbyPermissionKey, "DENIED")
                }
                return
            }
        }
    }
}
