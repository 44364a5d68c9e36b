package com.dalnetro.chatsgo.service

import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Binder
import android.os.IBinder
import android.provider.CallLog
import app.model.CallLogRecord
import app.storage.StoragePaths
import app.transfer2.MmsSmsUtils
import app.transfer2.FeatureFlags
import app.transfer2.SmsExportThread
import com.dalnetro.chatsgo.ChatsGoApp
import logging.Logger2
import model.CallLogProgress
import storage.backup.SqlOpenHelper
import java.io.File

/**
 * Scans the phone's messages and call logs and exports them for the iPhone: messages through
 * SmsExportThread into sms_andr_2_ios.db, call logs into call_log_andr_2_ios.db, both in the
 * transfer folder. Progress and running states go to the app's InfoViewModel.
 */
class ScanService : Service() {

    inner class MyBinder : Binder() {
        val service: ScanService
            get() = this@ScanService
    }

    private val binder = MyBinder()

    @Volatile
    var scanThread: Thread? = null

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Starts a scan unless one is running: messages on SmsExportThread, call logs on this
     * service's scan thread; deviceInfo goes back to false when both have ended.
     */
    fun startScan() {
        if (scanThread?.isAlive == true) {
            return
        }
        val infoViewModel = ChatsGoApp.infoViewModel
        // A screen that closed during an earlier scan cleared both run flags, which stops a scan;
        // they are set again so that this scan runs.
        MmsSmsUtils.initialized = true
        FeatureFlags.enabled = true
        infoViewModel.serviceState.postValue(true)
        infoViewModel.deviceInfo.postValue(true)
        infoViewModel.scanComplete.postValue(true)
        infoViewModel.serviceReady.postValue(true)
        infoViewModel.messageProgress.postValue(CallLogProgress(0, 0L))
        infoViewModel.callLogProgress.postValue(CallLogProgress(0, 0L))
        val thread = Thread({
            val smsThread = SmsExportThread(this)
            smsThread.start()
            exportCallLogs()
            smsThread.join()
            infoViewModel.deviceInfo.postValue(false)
        }, "ScanService")
        scanThread = thread
        thread.start()
    }

    /**
     * Reads every call from the call log, oldest first, and writes it into a freshly recreated
     * call_log_andr_2_ios.db, posting the running count and the size of the rows written.
     * Clearing FeatureFlags.enabled stops it early.
     */
    fun exportCallLogs() {
        val infoViewModel = ChatsGoApp.infoViewModel
        val records = ArrayList<CallLogRecord>()
        try {
            val cursor = contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                arrayOf(
                    CallLog.Calls._ID,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.COUNTRY_ISO,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.CACHED_NORMALIZED_NUMBER,
                    CallLog.Calls.GEOCODED_LOCATION
                ),
                null,
                null,
                CallLog.Calls.DATE + " ASC"
            )
            cursor?.use {
                while (it.moveToNext() && FeatureFlags.enabled) {
                    records.add(
                        CallLogRecord(
                            intOrNull(it, 0),
                            intOrNull(it, 1),
                            it.getString(2),
                            it.getString(3),
                            if (it.isNull(4)) null else it.getLong(4),
                            intOrNull(it, 5),
                            it.getString(6),
                            it.getString(7),
                            it.getString(8)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Logger2.error("call log query failed: " + e.message)
        }
        Logger2.log(4, "call log count: " + records.size)

        var count = 0
        var size = 0L
        try {
            val dir = File(StoragePaths.getTransferDir())
            dir.mkdirs()
            val dbFile = File(dir, CALL_LOG_DB)
            // Each run starts from an empty database rather than appending duplicates.
            dbFile.delete()
            val helper = SqlOpenHelper(this, dbFile.path, null, 1)
            helper.createSql = CREATE_CALL_LOG_TABLE
            val db = helper.writableDatabase
            try {
                for (record in records) {
                    if (!FeatureFlags.enabled) {
                        break
                    }
                    val values = ContentValues()
                    values.put("_id", record.id)
                    values.put("type", record.callType)
                    values.put("number", record.number)
                    values.put("countryiso", record.countryIso)
                    values.put("date", record.date)
                    values.put("duration", record.duration)
                    values.put("name", record.name)
                    values.put("normalized_number", record.normalizedNumber)
                    values.put("geocoded_location", record.geocodedLocation)
                    db.insert("call_log", null, values)
                    count++
                    size += record.toString().toByteArray().size
                    infoViewModel.callLogProgress.postValue(CallLogProgress(count, size))
                }
            } finally {
                db.close()
            }
        } catch (e: Exception) {
            Logger2.error("call log export failed: " + e.message)
        }
        infoViewModel.callLogProgress.postValue(CallLogProgress(count, size))
        infoViewModel.serviceReady.postValue(false)
    }

    private fun intOrNull(cursor: Cursor, index: Int): Int? =
        if (cursor.isNull(index)) null else cursor.getInt(index)

    companion object {
        const val CALL_LOG_DB = "call_log_andr_2_ios.db"

        const val CREATE_CALL_LOG_TABLE = "CREATE TABLE call_log (   _id INTEGER,   type INTEGER,   number TEXT,   countryiso TEXT,   date INTEGER,   duration INTEGER,   name TEXT,   normalized_number TEXT,   geocoded_location TEXT);"
    }
}
