package app.scan

/** Small checks on permission lists. */
object PermissionChecker {
    /**
     * Case-insensitive, so names that differ only in case count as the same permission.
     */
    @JvmStatic
    fun containsPermission(permissions: Collection<String>, permission: String): Boolean =
        permissions.any { it.equals(permission, ignoreCase = true) }
}
