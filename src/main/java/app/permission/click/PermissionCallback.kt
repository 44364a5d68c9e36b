package app.permission.click

import app.scan.PermissionListener

/**
 * Permission request result split into two functions: granted runs once every requested
 * permission is granted; denied gets the refused permissions and whether the system will no
 * longer ask (never ask again).
 */
class PermissionCallback(
    val denied: Function2<List<String>, Boolean, Unit>,
    val granted: Function0<*>
) : PermissionListener {

    override fun onGranted(permissions: ArrayList<String>, allGranted: Boolean) {
        // A partial grant calls nothing here; the refused permissions arrive through onDenied.
        if (allGranted) {
            granted.invoke()
        }
    }

    /**
     * The refused list is passed on as it is, even when it holds a single permission.
     */
    override fun onDenied(permissions: ArrayList<String>, alwaysDenied: Boolean) {
        denied.invoke(permissions, alwaysDenied)
    }
}
