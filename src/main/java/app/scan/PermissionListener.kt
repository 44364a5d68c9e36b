package app.scan

/**
 * Result of PermissionUtils.request: onGranted gets the permissions that were granted (allGranted
 * when none was refused), onDenied the refused ones (alwaysDenied when the system will not ask
 * again, so only the settings screen can grant them).
 */
interface PermissionListener {
    /**
     * With PermissionUtils, onGranted comes first when both are called for one request.
     */
    fun onGranted(permissions: ArrayList<String>, allGranted: Boolean)

    fun onDenied(permissions: ArrayList<String>, alwaysDenied: Boolean)
}
