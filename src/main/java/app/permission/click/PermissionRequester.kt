package app.permission.click

import app.scan.PermissionUtils
import pages.MainFragment

/**
 * Confirm button of the denial dialog (PermissionResultHandler). A permanent refusal opens the
 * app's settings page; otherwise the refused permissions are asked for again. mode 1 continues to
 * the messages scan (ScanActivity), 0 to the basic-data scan, each with the same denial handling.
 */
class PermissionRequester(
    val neverAskAgain: Boolean,
    val owner: MainFragment,
    val permissions: List<String>,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        // Asking again would show no system dialog, so only the settings page can grant these.
        if (neverAskAgain) {
            PermissionUtils.doAfterAllow(owner.requireActivity(), permissions)
        } else if (mode == 1) {
            owner.askPermissions(permissions.toTypedArray(), PermissionResultHandler(owner, 0), PermissionPageActions(owner, 7))
        } else {
            owner.askPermissions(permissions.toTypedArray(), PermissionResultHandler(owner, 1), PermissionPageActions(owner, 6))
        }
    }
}
