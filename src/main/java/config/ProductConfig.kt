package config

import android.content.pm.PackageManager
import app.transfer2.AppUtils

/**
 * The product ids that a licence of this app may carry, and where the update and info JSON files
 * come from.
 */
object ProductConfig {
    /**
     * ";"-separated product ids a licence must carry (MainActivity's re-check, RegisterClickListener).
     * None is known in this tree, so no licence passes the product check.
     */
    const val productIds = ""

    /**
     * Set once the manifest has been read or a value has been set, so the getter reads the
     * manifest at most once and never overwrites a value set by a run.
     */
    private var serverRead = false

    /**
     * Base URL of the server for the update and info JSON files, e.g. "http://127.0.0.1:8089/".
     * Null keeps the URLs written in the code. Taken from the manifest meta-data "update_server"
     * when that is present; a run can set it directly (tests point it at their stand-in server).
     */
    @JvmStatic
    var updateServer: String? = null
        get() {
            // The first read looks up the meta-data only if nothing has been set yet.
            if (!serverRead) {
                serverRead = true
                if (field == null) field = readMetaData("update_server")
            }
            return field
        }
        set(value) {
            serverRead = true
            field = value
        }

    /**
     * The URL to fetch for url, one of the code's update or info URLs: with updateServer set, its
     * file name on that server; else url itself.
     */
    @JvmStatic
    fun serverUrl(url: String): String {
        // With no server set, the URL written in the code is used unchanged.
        val base = updateServer ?: return url
        return base.trimEnd('/') + "/" + url.substringAfterLast('/')
    }

    private fun readMetaData(key: String): String? {
        // serverRead is already true here, so a null from this call is not looked up again.
        val context = AppUtils.getApplication() ?: return null
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package is not found, there is no server setting.
            null
        }
    }
}
