package wifi.p2p

import android.content.Context
import android.content.SharedPreferences
import app.transfer2.AppConfig

/**
 * The permission pages' saved row states (key -> AuthorizeStatus name), kept in the app's
 * preferences file so a page shows the last known state when it opens again.
 */
class PermissionPrefs(context: Context) {
    /**
     * The application context keeps no page's context alive through these prefs.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(AppConfig.getPrefsFileName(), Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        // apply() writes to disk in the background, but a getString right after already sees the
        // new value.
        prefs.edit().putString(key, value).apply()
    }

    // the name the authorize callbacks use
    fun saveState(key: String, value: String) = putString(key, value)

    /**
     * Null when the row has no saved state yet.
     */
    fun getString(key: String): String? = prefs.getString(key, null)
}
