/*
 * Gathers app-wide helpers: Context extensions with static twins for Java callers, a cached
 * Application found by reflection, SMS/MMS content-provider readers for backup, file and asset
 * copying, size formatting and a device id. MMS data flows from loadMmsParts, which lists a
 * message's parts, to saveMmsPart, which streams one part's bytes into the backup attachment
 * folder. queryThread fills a ConversationEntry from the threads table, decoding its snippet
 * through decodeMmsText and resolving recipients through canonical-address lookups. Shared state
 * is the application field, filled on first need, and charsetNames, built on the first decode that
 * needs it.
 */
package app.transfer2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.provider.Telephony
import android.util.Log
import android.util.TypedValue
import android.widget.Toast

import app.common.GeneralUtils
import logging.Logger2
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.service.ScanService

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.UUID
import java.util.Locale

/**
 * App工具类
 */
object MmsSmsUtils {
    /** 跳转界面 */
    @JvmName("startActivityOf")
    fun Context.launchActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    /**
     * The JvmName on the extension above is needed because both compile to a method taking
     * (Context, Class) on this object; without it the two signatures would clash, and the same
     * holds for each extension and static pair below.
     */
    @JvmStatic
    fun launchActivity(context: Context, clazz: Class<*>) = context.launchActivity(clazz)

    /** 跳转链接 */
    @JvmName("openUrlFrom")
    fun Context.openUrl(url: String) {
        val intent = Intent()
        // The URL is only parsed, not checked; if no installed app handles it, startActivity
        // throws ActivityNotFoundException.
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) = context.openUrl(url)

    /** 回到手机主界面 */
    @JvmName("goHomeFrom")
    fun Context.goHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // NEW_TASK lets this start from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    @JvmStatic
    fun goHome(context: Context) = context.goHome()

    /** 显示Toast */
    @JvmName("showToastIn")
    fun Context.showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, content: String) = context.showToast(content)

    /** 日志输出 */
    @JvmName("logInfoOf")
    fun Any.logInfo(message: String) {
        // The tag is the receiver's runtime class simple name, which is empty for anonymous
        // objects.
        Logger2.log(Log.INFO, this::class.java.simpleName, message)
    }

    @JvmStatic
    fun logInfo(source: Any, message: String) = source.logInfo(message)


    /**
     * Cache for the Application; it can be set from outside, and getApplication and getDeviceId
     * fill it by reflection while it is null.
     */
    @JvmField
    var application: Application? = null

    /** 获取Application对象 */
    fun getApplication(): Application? {
        if (application == null) {
            try {
                // currentApplication is looked up by name on ActivityThread; if it yields null,
                // the non-null cast throws, the catch swallows it, the field stays null and the
                // lookup is retried on the next call.
                val currentActivityThreadMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                application = currentActivityThreadMethod.invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return application
    }

    /**
     * Same object as getApplication, typed as Context; null when the lookup failed.
     */
    fun getContext(): Context? = getApplication()

    /**
     * Volatile so a write on one thread is seen by readers on others; it starts true and nothing
     * in this file changes it.
     */
    @Volatile
    @JvmField
    var initialized = true

    /**
     * dp转换为像素 px
     */
    fun dpToPx(dp: Float): Int {
        // Throws NullPointerException when no Application can be found.
        val resources = getApplication()!!.resources
        val displayMetrics = resources.displayMetrics
        // toInt truncates: 16 dp at density 2.0 gives 32, while 1.5 dp at density 1.5 gives 2.25
        // and so 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
    }

    @JvmStatic
    fun saveMmsPart(context: ScanService, partId: String?, filename: String?): Long {
        // Missing or empty id or file name returns 0 without touching the file system.
        if ((partId == null) || partId.isEmpty() || filename.isNullOrEmpty()) {
            return 0
        }
        val uri = Uri.parse("content://mms/part/$partId")
        // Parts land in Backup/attachment under the directory AppConfig.getChatsgoDir returns,
        // created on demand.
        val dir = File(AppConfig.getChatsgoDir() + "/Backup/attachment")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // filename comes from MMS data and may hold separators such as "../"; a resolved path
        // outside dir returns 0 and nothing is written.
        val part = File(dir, filename)
        if (!isInsideDir(dir, part)) {
            return 0
        }

        var `is`: InputStream? = null
        try {
            // An existing file with the same name is overwritten.
            val os = FileOutputStream(part)

            `is` = context.contentResolver.openInputStream(uri)
            val buffer = ByteArray(256)
            var len = 0
            // read returns -1 only at end of stream, so the loop stops there; a read of 0 bytes
            // just repeats.
            while ((`is`!!.read(buffer).also { len = it }) >= 0) {
                os.write(buffer, 0, len)
            }
            os.flush()
            os.close()
            // The result is the file's length on disk, which equals the bytes copied.
            return part.length()
        } catch (e: IOException) {
            Logger2.error("getPart exception=" + e.localizedMessage)
            // On an I/O error the length of whatever was written so far is returned, so callers
            // cannot tell a partial copy from a full one.
            return part.length()
        } finally {
            // The input stream is closed in finally so the provider's stream is released on both
            // paths.
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    Logger2.error("getPart close InputStream exception=" + e.localizedMessage)
                }
            }
        }
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            // Canonical paths resolve ".." and links; the trailing separator keeps a sibling such
            // as ".../attachment2" from matching ".../attachment", and dir itself also fails the
            // test.
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun loadMmsParts(context: ScanService, mid: String): ArrayList<MmsPart> {
        val uri = Uri.parse("content://mms/part")
        val mmsParts = ArrayList<MmsPart>()
        // Rows are matched on the message id column; a null cursor gives an empty list.
        val cursor = context.contentResolver.query(uri, null, "mid = '${mid}' ", null, null) ?: return mmsParts
        try {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val mmsPart = MmsPart()
                    // getColumnIndex returns -1 for a column the provider lacks, and getString(-1)
                    // then throws; the catch below keeps the parts already added.
                    mmsPart.partId = cursor.getString(cursor.getColumnIndex("_id"))
                    mmsPart.contentType = cursor.getString(cursor.getColumnIndex("ct"))
                    mmsPart.name = cursor.getString(cursor.getColumnIndex("name"))
                    mmsPart.text = cursor.getString(cursor.getColumnIndex("text"))
                    mmsPart.data = cursor.getString(cursor.getColumnIndex("_data"))
                    mmsPart.fileName = cursor.getString(cursor.getColumnIndex("fn"))
                    mmsPart.contentId = cursor.getString(cursor.getColumnIndex("cid"))
                    mmsPart.contentLocation = cursor.getString(cursor.getColumnIndex("cl"))
                    mmsPart.charset = cursor.getString(cursor.getColumnIndex("chset"))

                    mmsParts.add(mmsPart)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return mmsParts
    }

    @JvmStatic
    fun countThreadMessages(context: ScanService, threadId: String?): Int {
        var count = 0
        // Counts SMS rows whose thread_id equals threadId; a null threadId is written into the
        // filter as the text null and matches no row.
        val cursor = context.contentResolver.query(Telephony.Sms.CONTENT_URI, null, "thread_id = '${threadId}' ", null, null) ?: return count
        try {
            count = cursor.count
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return count
    }

    @JvmStatic
    fun queryThread(context: ScanService, conversationEntry: ConversationEntry): ConversationEntry? {
        // The same entry object is updated in place and returned.
        var threadEntry: ConversationEntry? = conversationEntry

        // Columns below are read by position: 0 id, 2 snippet, 3 date, 4 recipient ids, 6
        // snippet_cs; the filter compares _ID with queue unquoted.
        val uri = Telephony.Threads.CONTENT_URI
            .buildUpon()
            .appendQueryParameter("simple", "true")
            .build()
        try {
            context.contentResolver.query(
                uri,
                arrayOf(
                    Telephony.Threads._ID,
                    Telephony.Threads.MESSAGE_COUNT,
                    Telephony.Threads.SNIPPET,
                    Telephony.Threads.DATE,
                    Telephony.Threads.RECIPIENT_IDS,
                    Telephony.Threads.READ,
                    "snippet_cs"
                ),
                Telephony.Threads._ID + " =" + conversationEntry.queue,
                null,
                null
            ).use { cursor ->
                while (cursor!!.moveToNext()) {
                    val threadId: String? = cursor.getString(0)
                    threadEntry!!.queue = threadId
                    countThreadMessages(context, threadId)// 查询上面这条对应的消息数量
                    threadEntry.snippet = cursor.getString(2)
                    threadEntry.lastDate = cursor.getString(3)
                    cursor.getInt(5)
                    // snippet_cs holds the charset code for the snippet, which decodeMmsText uses
                    // to re-decode it.
                    threadEntry.snippet = decodeMmsText(cursor.getInt(6), threadEntry.snippet)
                    // A thread without recipient ids skips address resolution for that row.
                    val recipientIds = cursor.getString(4) ?: continue
                    // Recipient ids are space-separated: "3" goes to resolveAddress, "3 7" goes to
                    // fillRecipients as two ids.
                    val addressIds = recipientIds.split(" ").toTypedArray()
                    if (addressIds.size == 1) {
                        if (resolveAddress(context, threadEntry, addressIds[0]) == -2) {
                            threadEntry = null
                        }
                    } else {
                        fillRecipients(context, threadEntry, addressIds)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including a null cursor, is logged and the entry is returned with
            // whatever fields were already set.
            Logger2.error("querySingleThread 查询mmsThread出错: " + e.message)
        }

        return threadEntry
    }

    @JvmStatic
    fun getMessageAddress(context: ScanService, mid: String): String? {
        val addrUri = Uri.parse("content://mms/$mid/addr/")
        // Rows come from the message's addr table, filtered on msg_id.
        val cursor = context.contentResolver.query(addrUri, null, "msg_id = '${mid}' ", null, null) ?: return null

        try {
            while (cursor.moveToNext()) {
                try {
                    val type = cursor.getString(cursor.getColumnIndex("type"))
                    val address = cursor.getString(cursor.getColumnIndex("address"))
                    // Rows of type 137 holding the insert-address-token placeholder are skipped;
                    // the first other address is returned, and a row whose read throws is skipped
                    // by the inner catch.
                    if (type.equals("137") && address!!.equals("insert-address-token", ignoreCase = true)) {
                        continue
                    }
                    return address
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } finally {
            cursor.close()
        }

        return null
    }

    /**
     * Forwards to resolveAddress unchanged.
     */
    fun lookupRecipientAddress(context: ScanService, conversationEntry: ConversationEntry, addressId: String): Int {
        return resolveAddress(context, conversationEntry, addressId)
    }

    @JvmStatic
    fun resolveAddress(context: ScanService, conversationEntry: ConversationEntry, addressId: String): Int {
        // On one specific device model, the newest SMS in the thread that has an address supplies
        // the recipient and 1 is returned; every other path uses the canonical-address lookup and
        // returns 0.
        return if (Build.MODEL == "Asus A10") {
            val cursor = context.contentResolver.query(
                Telephony.Sms.CONTENT_URI, arrayOf(
                    Telephony.Sms.TYPE,
                    Telephony.Sms.THREAD_ID,
                    Telephony.Sms.ADDRESS,
                    Telephony.Sms.PERSON,
                    Telephony.Sms.READ
                ), null, null, "date DESC"
            )
            if (cursor?.moveToFirst() == true) {
                // queue holds the thread's id as the conversations row gives it (its _id), read here as a number.
                val thid = (conversationEntry.queue as String).toLong()
                var addressFound = false
                do {
                    // Index 1 is THREAD_ID and index 2 is ADDRESS in the projection above; rows
                    // come newest first, so the newest match wins.
                    if ((cursor.getLong(1) == thid) && !cursor.isNull(2)) {
                        conversationEntry.recipients = cursor.getString(2)
                        addressFound = true
                        break
                    }
                } while (cursor.moveToNext())
                cursor.close()
                if (addressFound) {
                    return 1
                }
            }

            // If the lookup finds no address, recipients keeps its previous value.
            lookupCanonicalAddress(context, addressId)?.let {
                conversationEntry.recipients = it
            }
            0
        } else {
            lookupCanonicalAddress(context, addressId)?.let {
                conversationEntry.recipients = it
            }
            0
        }
    }

    /**
     * Reads the whole canonical-addresses table ordered by _id and compares ids one by one, so
     * addressId "7" returns the address of row 7 and an absent id returns null.
     */
    fun lookupCanonicalAddress(context: ScanService, addressId: String): String? {
        try {
            val uri = Uri.parse("content://mms-sms/canonical-addresses")
            val cursor = context.contentResolver.query(uri,
                arrayOf(
                    "_id",
                    "address"
                ), null, null, "_id")

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // A non-numeric addressId throws NumberFormatException here; the finally
                    // closes the cursor and the outer catch turns it into a null result.
                    val addrId = addressId.toLong()
                    do {
                        val curId = cursor.getLong(0)
                        if (curId == addrId) {
                            return cursor.getString(1)
                        }
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return null
    }

    fun updateRecipients(context: ScanService, conversationEntry: ConversationEntry, addressIds: Array<String>) {
        fillRecipients(context, conversationEntry, addressIds)
    }

    /**
     * 填入收件人
     */
    @JvmStatic
    fun fillRecipients(context: ScanService, conversationEntry: ConversationEntry, addressIds: Array<String>) {
        // Empty addressIds, or ids that all fail lookup, leave recipients as an empty string.
        var sb = StringBuilder()

        for (addressId in addressIds) {
            lookupCanonicalAddress(context, addressId)?.let {
                if (sb.isEmpty()) {
                    sb = StringBuilder(it)
                } else {
                    // Later addresses are joined with ';' and any ';' inside them becomes "&59"
                    // ('&' plus the number 59), so "x;y" turns into "x&59y"; the first address is
                    // taken as it is.
                    sb.append(';').append(it.replace(";", '&'.toString() + 59))
                }
            }
        }

        conversationEntry.recipients = sb.toString()
    }

    @JvmStatic
    fun decodeMmsText(charset: Int, raw: String?): String? {
        var outTxt = raw

        // Charset 0 or an empty text returns raw unchanged.
        if ((charset != 0) && !raw.isNullOrEmpty()) {
            // The code-to-name table is built once on the first call that needs it and kept in
            // charsetNames.
            if (charsetNames == null) {
                charsetNames = HashMap<Int, String>(15).also {
                    it[106] = "utf-8"
                    it[3] = "us-ascii"
                    it[4] = "iso-8859-1"
                    it[5] = "iso-8859-2"
                    it[6] = "iso-8859-3"
                    it[7] = "iso-8859-4"
                    it[8] = "iso-8859-5"
                    it[9] = "iso-8859-6"
                    it[10] = "iso-8859-7"
                    it[11] = "iso-8859-8"
                    it[12] = "iso-8859-9"
                    it[17] = "shift_JIS"
                    it[2026] = "big5"
                    it[1000] = "iso-10646-ucs-2"
                    it[1015] = "utf-16"
                }
            }

            // A code missing from the table, such as 2, leaves the text unchanged.
            val name = charsetNames!![charset]

            if (name != null) {
                try {
                    // ISO-8859-1 maps each char up to 255 back to one byte, recovering bytes that
                    // were read as Latin-1; for example "Ã©" with code 106 becomes bytes C3 A9 and
                    // decodes as UTF-8 to "é".
                    val bytes = raw.toByteArray(StandardCharsets.ISO_8859_1)
                    outTxt = java.lang.String(bytes, name).toString()
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        return outTxt
    }

    /**
     * Forwards to decodeMmsText unchanged.
     */
    fun convertCharset(charset: Int, raw: String?): String? {
        return decodeMmsText(charset, raw)
    }

    /**
     * Public so Java code can reach it; null until decodeMmsText first fills it.
     */
    @JvmField
    var charsetNames: HashMap<Int, String>? = null

    fun getFilePathFromUri(activity: WaTransferActivity, uri: Uri): String? {
        var contentUri: Uri? = null
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            if ("com.android.externalstorage.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids look like "primary:Download/a.txt"; only the primary volume is
                // mapped, giving the external storage directory plus "/Download/a.txt", while
                // other volumes fall through to null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                // The download document id is parsed as a Long, so a non-numeric id throws
                // NumberFormatException.
                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                return getDataColumn(activity, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                // MediaStore (and general)
                contentUri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                // The part after the colon is the row id looked up in the matching media table.
                return getDataColumn(activity, contentUri, "_id=?", arrayOf(split[1]))
            }
        } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            return getDataColumn(activity, uri, null, null)
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            // For file URIs the path is already local and is returned as it is.
            return uri.path
        }
        return null
    }

    /**
     * Returns the _data value of the first matching row, or null when the query returns no cursor
     * or no rows.
     */
    fun getDataColumn(activity: WaTransferActivity, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            val contentResolver = activity.contentResolver
            cursor = contentResolver.query(uri!!, projection, selection,
                selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException when the provider has no _data column; finally
                // still closes the cursor.
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Forwards to copyAssetsDir unchanged.
     */
    fun copyAssets(context: Context, srcDir: String, dstDir: String) = copyAssetsDir(context, srcDir, dstDir)

    /**
     * 复制assets中的目录到目标目录下面
     * @param context
     */
    fun copyAssetsDir(context: Context, srcDir: String, dstDir: String) {
        try {
            // An empty srcDir lists the top level of assets; a null listing ends the copy with
            // nothing done.
            val names = context.assets.list(srcDir) ?: return
            val dstFolder = File(dstDir)
            if (!dstFolder.exists()) {
                dstFolder.mkdirs()
            }
            for (name in names) {
                val newSrcName = if (srcDir.isEmpty()) name else "$srcDir/$name"
                val newDstName = "$dstDir/$name"
                // 单个条目出错时跳过，继续复制其余条目
                try {
                    // A path whose listing is non-empty is treated as a folder and copied
                    // recursively; a plain file, or an empty folder, is opened as a file, and an
                    // empty folder then fails to open and is skipped by the catch below.
                    if (context.assets.list(newSrcName)!!.isNotEmpty()) {
                        copyAssetsDir(context, newSrcName, newDstName)
                    } else {
                        // Existing destination files are overwritten; use closes both streams even
                        // when copyTo throws.
                        context.assets.open(newSrcName).use { input ->
                            FileOutputStream(File(newDstName)).use { output ->
                                input.copyTo(output)
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteBackupFile(fileName: String) {
        // The file path is built from the Backup folder under AppConfig.getChatsgoDir and
        // fileName.
        val savePath = AppConfig.getChatsgoDir() + "/Backup/"
        val fileFullName = GeneralUtils.concatTwo(savePath, fileName)
        val sdFile = File(fileFullName)
        val file = File(savePath)

        // If the file is absent, the Backup folder is created; otherwise only the file is deleted
        // and the folder is left as it is.
        if (!sdFile.exists()) {
            file.mkdirs()
        } else {
            File(fileFullName).delete()
        }
    }

    /**
     * 返回文件容量大小
     */
    fun formatFileSize(fileLength: Long): String {
        var backupLength = ""
        val roundDigit = "#.##"
        // Zero is reported as "0 KB" directly.
        if (fileLength == 0L) {
            backupLength = "0 KB"
            return backupLength
        }

        val df = DecimalFormat(roundDigit)
        val GB: Long = 1024 * 1024 * 1024//定义GB的计算常量
        val MB: Long = 1024 * 1024//定义MB的计算常量
        val KB: Long = 1024//定义KB的计算常量

        // The largest unit whose whole part is at least 1 is used, rounded to two decimals: 1536
        // gives "1.5 KB", 1048576 gives "1 MB", 500 gives "0.49 KB", 1 gives "0 KB", and negative
        // values fall to the KB branch.
        if (fileLength / GB >= 1) {
            return df.format((fileLength.toDouble() / GB.toDouble())) + " GB"
        } else if (fileLength / MB >= 1) {
            return df.format((fileLength.toDouble() / MB.toDouble())) + " MB"
        } else {
            return df.format((fileLength.toDouble() / KB.toDouble())) + " KB"
        }
    }

    /** 定位权限 */
    @JvmField
    val locationPermissions = arrayOf<String>(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /** 附近WLAN设备权限 */
    @JvmField
    val nearbyWifiPermissions = arrayOf<String>(
        Manifest.permission.NEARBY_WIFI_DEVICES
    )
    /** 拍照权限 */
    @JvmField
    val cameraPermissions = arrayOf<String>(
        Manifest.permission.CAMERA
    )

    /** 存储权限 */
    @JvmField
    val storagePermissions = arrayOf<String>(
        Manifest.permission.MANAGE_EXTERNAL_STORAGE
    )

    /**
     * 获取系统默认唯一ID
     * @return
     */
    fun getDeviceId(): String {
        // The id is a SHA-1 hex digest of ANDROID_ID, serial and a hardware-derived UUID, joined
        // with "|"; when nothing usable results, a random 32-character UUID is returned, which
        // differs on every call.
        var androidID: String? = ""
        var serial: String? = ""
        var uuid = ""
        val deviceId = StringBuilder()

        // Same reflective lookup as getApplication, so that ANDROID_ID can be read.
        if (application == null) {
            try {
                val currentActivityThreadMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                application = currentActivityThreadMethod.invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            // With no Application the non-null assertion throws, the catch swallows it and
            // androidID stays empty.
            androidID = Settings.Secure.getString(application!!.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            serial = Build.SERIAL
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Builds a string from the lengths, each taken mod 10, of several Build fields, placed
            // after a fixed prefix.
            val m_szDevIDShort = "3883756" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.HARDWARE.length % 10 + Build.ID.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.SERIAL.length % 10

            //使用硬件信息拼凑ID
            val uuid1 = UUID(m_szDevIDShort.hashCode().toLong(), Build.SERIAL.hashCode().toLong())
            uuid = uuid1.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        uuid = uuid.replace("-", "")

        // The order ANDROID_ID, serial, UUID affects the digest, so changing it changes every
        // device's id.
        if (!androidID.isNullOrEmpty()) {
            deviceId.append(androidID).append("|")
        }

        if (!serial.isNullOrEmpty()) {
            deviceId.append(serial).append("|")
        }

        if (uuid.isNotEmpty()) {
            deviceId.append(uuid)
        }

        if (deviceId.isNotEmpty()) {
            try {
                val tmpStr = deviceId.toString()
                val tmpBytes: ByteArray = try {
                    val md = MessageDigest.getInstance("SHA1")
                    md.reset()
                    // Kotlin's toByteArray encodes as UTF-8.
                    md.update(tmpStr.toByteArray())
                    md.digest()
                } catch (e: Exception) {
                    "".toByteArray()
                }

                val sb = StringBuilder()

                for (b in tmpBytes) {
                    // Masking makes the byte unsigned: -1 becomes 255 and "ff", and 10 becomes
                    // "a", padded below to "0a", so each byte yields two characters and the digest
                    // 40.
                    val byteValue = (b.toInt()) and (0x00FF)
                    val hexString = Integer.toHexString(byteValue)
                    if (hexString.length == 1) {
                        sb.append("0")
                    }
                    sb.append(hexString)
                }

                // A fixed locale keeps the uppercase result the same whatever the device language.
                uuid = sb.toString().uppercase(Locale.CHINA) //英文大写

                if (uuid.isNotEmpty()) {
                    return uuid
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //如果以上步骤还是获取不到，则自动生成32位UUID
        return UUID.randomUUID().toString().replace("-", "")
    }
}

/**
 * The application for AppConfig and AnalyticsLogger, which cannot work without one: it throws
 * NullPointerException when none can be found.
 */
fun getApplication(): Application = MmsSmsUtils.getApplication()!!

/** The name the licence screens call it by. */
typealias AppUtils = MmsSmsUtils
