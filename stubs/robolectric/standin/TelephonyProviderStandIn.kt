/*
 * Stand-in for the phone's SMS, MMS, mms-sms and call-log providers (Robolectric has none), which
 * ScanService, SmsExportThread and MmsSmsUtils read: one in-memory SQLite database with the tables
 * they read, under the authorities "sms", "mms", "mms-sms" (conversations, canonical-addresses) and
 * "call_log" (calls). A test fills it through the content resolver after install().
 */
package standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowContentResolver

class TelephonyProviderStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, message_count INTEGER, snippet TEXT, date INTEGER, recipient_ids TEXT, read INTEGER, snippet_cs INTEGER)")
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)")
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, type INTEGER, thread_id INTEGER, address TEXT, person TEXT, date INTEGER, read INTEGER, body TEXT, locked INTEGER, subject TEXT)")
        db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, read INTEGER, msg_box INTEGER, locked INTEGER, exp INTEGER, ct_t TEXT, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, d_rpt INTEGER, seen INTEGER, sub_cs INTEGER, sub TEXT)")
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, type INTEGER, number TEXT, countryiso TEXT, date INTEGER, duration INTEGER, name TEXT, normalized_number TEXT, geocoded_location TEXT)")
        return true
    }

    /**
     * An id or folder path such as sms/5 or sms/inbox throws here, where the platform's provider
     * serves both.
     */
    private fun table(uri: Uri): String = when (uri.authority + "/" + (uri.pathSegments.firstOrNull() ?: "")) {
        "sms/" -> "sms"
        "mms/" -> "mms"
        "mms-sms/conversations" -> "threads"
        "mms-sms/canonical-addresses" -> "canonical_addresses"
        "call_log/calls" -> "calls"
        else -> throw IllegalArgumentException("no table for $uri")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    /**
     * Unlike the platform's provider, this never fills in thread_id, so a test sets it.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update(table(uri), values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(table(uri), selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    companion object {
        /** Registers one empty provider for all four authorities. */
        fun install() {
            val provider = Robolectric.buildContentProvider(TelephonyProviderStandIn::class.java).create("sms").get()
            for (authority in listOf("mms", "mms-sms", "call_log")) {
                ShadowContentResolver.registerProviderInternal(authority, provider)
            }
        }
    }
}
