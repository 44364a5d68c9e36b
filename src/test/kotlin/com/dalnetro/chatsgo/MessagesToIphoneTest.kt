package com.dalnetro.chatsgo

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.CallLog
import android.provider.Telephony
import android.view.View
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.activity.phone.ScanActivity
import com.dalnetro.chatsgo.activity.phone.TransferActivity
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.dalnetro.chatsgo.service.ScanService
import config.ProductConfig
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import standin.IphoneStandIn
import standin.ShadowWhatsAppCore
import standin.TelephonyProviderStandIn
import updateserver.UpdateServer
import java.io.File
import java.time.Duration

/**
 * Messages and call logs to an iPhone over USB: home tab → Messages & Calls → scan of
 * the phone's SMS and call logs → selection → LinkActivity with the iPhone stand-in on USB →
 * transfer of the exported databases → TransferActivity.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesToIphoneTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var phoneDir: File

    @Before
    fun setUp() {
        ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()
        // IphoneStandIn and ShadowWhatsAppCore keep their settings across tests (transferResult,
        // needTrust), so both are reset here and no test depends on which ran before it.
        IphoneStandIn.reset()
        ShadowWhatsAppCore.reset()
        // IphoneStandIn.attach writes what it receives into this folder, and column() reads it
        // back; TemporaryFolder removes it after each test.
        phoneDir = tmp.newFolder("iphone")
        // The messages path needs a 64-bit Arm phone, all-files access and the SMS and call-log
        // permissions.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        ShadowEnvironment.addExternalDir("emulated-0") // the primary volume that the all-files check looks at
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG)
        // Stored state shared through the app's settings: a guest, no iPhone remembered.
        AppConfig.saveRegisterInfo(RegisterInfo())
        AppConfig.mmkv.encode("key_uuid", "")
        // The provider must be installed before insertPhoneData, whose inserts go through it.
        TelephonyProviderStandIn.install()
        insertPhoneData()
        // bindService does not create the service here, so one is built per test and its binder is
        // handed to any bind for ScanService; scan state never carries over between tests.
        val service = Robolectric.buildService(ScanService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ScanService::class.java), service.onBind(null))
    }

    @Test
    fun messagesAndCallLogsReachTheIphone() {
        register()
        val scan = scanPhone()
        // From insertPhoneData: 3 SMS rows and 2 call-log rows.
        assertTrue(scan.binding.tvScanMessagesText.text.startsWith("3 items"))
        assertTrue(scan.binding.tvScanFilesText.text.startsWith("2 items"))
        scan.binding.scanIvSelectAll.performClick()
        // 3 messages + 2 call logs = 5.
        assertEquals("Selected: 5", scan.binding.tvAllMessagesCount.text.toString())

        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        val link = openLink(scan)
        // The transfer runs off the main thread, so the status is polled instead of checked once.
        waitForStatus(link, "Transfer complete")
        assertEquals(View.VISIBLE, link.binding.linkLayoutTransferSuccess.visibility)
        assertEquals("call logs and messages", 3, IphoneStandIn.lastTransferType)
        // ORDER BY keeps the comparison independent of the order the export wrote rows in.
        assertEquals(listOf("Hello", "See you", "Team meeting"), column("sms_andr_2_ios.db", "SELECT text FROM message ORDER BY text"))
        assertEquals(listOf("+15550001", "+15550002"), column("call_log_andr_2_ios.db", "SELECT number FROM call_log ORDER BY number"))

        link.binding.completeButton.performClick()
        // nextStartedActivity takes the intent off the queue; a second call would not return it.
        val next = shadowOf(link).nextStartedActivity
        assertEquals(TransferActivity::class.java.name, next.component!!.className)
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, next).setup().get()
        looper.idle()
        assertEquals(View.VISIBLE, transfer.binding.llScanContactsProgress.visibility)
        assertEquals(View.VISIBLE, transfer.binding.llDownloadFileProgress.visibility)
        assertTrue(transfer.binding.tvAlbumProgressText.text.startsWith("3 items"))
        assertTrue(transfer.binding.tvTransferProgress.text.startsWith("2 items"))
    }

    @Test
    fun guestIsAskedToRegisterAndLowStorageStopsTheTransfer() {
        val scan = scanPhone()
        scan.binding.scanIvSelectAll.performClick()
        // Only messages: the call-log row is tapped off.
        scan.binding.tvScanFilesText.performClick()
        assertEquals("Selected: 3", scan.binding.tvAllMessagesCount.text.toString())

        // btCancalScan is the Transfer button; a guest gets the ChoiceDialog instead of the
        // confirm dialog.
        scan.binding.btCancalScan.performClick()
        assertTrue("a guest gets the register prompt", ShadowDialog.getLatestDialog() is ChoiceDialog)

        register()
        // 1000 available blocks fails the app's space check, while openLink's 300_000 passes; with
        // ShadowStatFs's 4096-byte blocks that is about 4 MB against about 1.2 GB.
        ShadowStatFs.registerStats(scan.dataDir, 1000, 1000, 1000)
        scan.binding.btCancalScan.performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).binding.okButton.performClick()
        looper.idle()
        val tip = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(tip.isShowing)
        assertEquals(app.getString(R.string.storage_low_tip), tip.binding.titleText.text.toString())
        assertNull("no link screen", shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun iphoneMissingAtTransferShowsFindLayoutThenTryAgainSends() {
        register()
        val scan = scanPhone()
        scan.binding.scanIvSelectAll.performClick()
        ShadowWhatsAppCore.needTrust = true
        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        val link = openLink(scan)
        waitFor("the trust tip") { link.binding.linkConnectText.text.toString() == app.getString(R.string.link_trust_tip) }

        // Trusted, then gone before the transfer asks for it (no main-looper turn in between).
        ShadowWhatsAppCore.needTrust = false
        // key_uuid holding SERIAL shows the trust step has finished; with idle = false, the next
        // step queued on the main looper has not run yet, so detach comes first.
        waitFor("the trusted iPhone", idle = false) { AppConfig.mmkv.decodeString("key_uuid") == SERIAL }
        IphoneStandIn.detach(app)
        waitFor("the find layout") { link.binding.linkLayoutFind.visibility == View.VISIBLE }
        assertEquals(View.GONE, link.binding.linkLayoutTransfer.visibility)
        // -1 here means no transfer ever reached IphoneStandIn.
        assertEquals(-1, IphoneStandIn.lastTransferType)

        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        link.binding.linkFindRetry.performClick()
        // The retry work is posted with a delay, and looper.idle() in waitFor runs only messages
        // already due without moving the clock, so idleFor advances it first.
        looper.idleFor(Duration.ofMillis(1000))
        waitForStatus(link, "Transfer complete")
        assertTrue(File(phoneDir, "sms_andr_2_ios.db").isFile)
    }

    @Test
    fun failedTransferShowsRetryWhichSendsAgain() {
        register()
        val scan = scanPhone()
        scan.binding.scanIvSelectAll.performClick()
        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        IphoneStandIn.transferResult = -1
        val link = openLink(scan)
        waitForStatus(link, "Transfer failed")
        assertEquals(View.VISIBLE, link.binding.linkLayoutTransferFail.visibility)
        // A failed transfer leaves nothing in the phone's folder.
        assertTrue(!File(phoneDir, "sms_andr_2_ios.db").exists())

        IphoneStandIn.transferResult = 0
        link.binding.retryButton.performClick()
        looper.idleFor(Duration.ofMillis(1500))
        waitForStatus(link, "Transfer complete")
        assertEquals(View.VISIBLE, link.binding.linkLayoutTransferSuccess.visibility)
        assertTrue(File(phoneDir, "sms_andr_2_ios.db").isFile)
    }

    @Test
    fun groupThreadIsOneChatWithAMemberPerAddress() {
        scanPhone()
        // The scan alone writes the export under Backup, so neither registration nor a transfer is
        // needed.
        val db = File(AppConfig.getChatsgoDir(), "Backup/sms_andr_2_ios.db")
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
            // Thread 2 has recipient_ids "2 3", so its identifier joins both canonical addresses
            // with ';'.
            it.rawQuery("SELECT row_id, chat_type FROM chat WHERE chat_identifier = ?", arrayOf("+15550002;+15550003")).use { c ->
                assertTrue("group chat exported", c.moveToFirst())
                // The group chat is expected with chat_type 43; the single chat below is expected
                // with 45.
                assertEquals(43, c.getInt(1))
                val members = it.rawQuery("SELECT identifier FROM chat_members WHERE chat_row_id = ? ORDER BY identifier", arrayOf(c.getInt(0).toString()))
                    .use { m -> generateSequence { if (m.moveToNext()) m.getString(0) else null }.toList() }
                assertEquals(listOf("+15550002", "+15550003"), members)
            }
            it.rawQuery("SELECT chat_type FROM chat WHERE chat_identifier = ?", arrayOf("+15550001")).use { c ->
                assertTrue(c.moveToFirst())
                assertEquals(45, c.getInt(0))
            }
        }
    }

    @Test
    fun anSmsWithoutTextKeepsTheRestOfItsChat() {
        app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            // Its date 1700000050000 is before "Hello" (1700000100000), so ORDER BY send_time puts
            // the null text first.
            put("thread_id", 1L); put("address", "+15550001"); put("type", "1"); put("date", 1700000050000L); put("read", 1L); putNull("body")
        })
        scanPhone()
        val db = File(AppConfig.getChatsgoDir(), "Backup/sms_andr_2_ios.db")
        val texts = SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery("SELECT m.text FROM message m JOIN chat c ON m.chat_row_id = c.row_id WHERE c.chat_identifier = ? ORDER BY m.send_time", arrayOf("+15550001"))
                .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }
        assertEquals(listOf(null, "Hello", "See you"), texts)
    }

    @Test
    fun leavingTheScanScreenAndComingBackScansAgain() {
        val first = scanPhone()
        // Back asks first; OK leaves, and leaving raises the scan's stop flags.
        first.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).binding.okButton.performClick()
        assertTrue(first.isFinishing)
        // Finishing does not drive the lifecycle here, so the controller destroys the first screen
        // before the second scan.
        scanController.pause().stop().destroy()

        val second = scanPhone()
        assertTrue(second.binding.tvScanMessagesText.text.startsWith("3 items"))
        assertTrue(second.binding.tvScanFilesText.text.startsWith("2 items"))
    }

    private lateinit var scanController: ActivityController<ScanActivity>

    /** From the main screen's home tab to the scan screen, until the scan has ended. */
    private fun scanPhone(): ScanActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        main.findViewById<View>(R.id.item_messages_calls).performClick()
        looper.idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, next.component!!.className)
        scanController = Robolectric.buildActivity(ScanActivity::class.java, next).setup()
        val scan = scanController.get()
        // scanService is null until the bind connects, hence the safe calls; 20 s allows for the
        // scan thread.
        waitFor("the scan", seconds = 20) { scan.scanService?.scanThread?.isAlive == false }
        // Results the scan thread posted to the main looper are delivered before the counts are
        // read.
        looper.idle()
        return scan
    }

    /** Transfer button, its confirm dialog, enough free space → the link screen. */
    private fun openLink(scan: ScanActivity): LinkActivity {
        ShadowStatFs.registerStats(scan.dataDir, 300_000, 300_000, 300_000)
        scan.binding.btCancalScan.performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).binding.okButton.performClick()
        looper.idle()
        val next = shadowOf(scan).nextStartedActivity
        assertEquals(LinkActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(LinkActivity::class.java, next).setup().get()
    }

    private fun register() = AppConfig.saveRegisterInfo(RegisterInfo("user@test", "KEY", "false"))

    private fun waitForStatus(link: LinkActivity, text: String) =
        waitFor("status \"$text\"") { link.binding.statusText.text.toString() == text }

    /** Polls [done], turning the main looper between polls unless [idle] is false. */
    private fun waitFor(what: String, seconds: Long = 10, idle: Boolean = true, done: () -> Boolean) {
        // The deadline is wall-clock time; the sleep lets the background threads move while the
        // main looper is turned only on demand.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            if (idle) looper.idle()
        }
    }

    /** One column of a database the transfer put into the phone's folder. */
    private fun column(dbName: String, sql: String): List<String> =
        SQLiteDatabase.openDatabase(File(phoneDir, dbName).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }

    /** Two contacts (one single thread, one group thread of two) and two calls. */
    private fun insertPhoneData() {
        fun insert(uri: Uri, vararg values: Pair<String, Any>) {
            val cv = ContentValues()
            // Long values stay numeric; everything else, including Int, is stored as text.
            for ((k, v) in values) if (v is Long) cv.put(k, v) else cv.put(k, v.toString())
            app.contentResolver.insert(uri, cv)
        }
        // recipient_ids in the threads below refer to these _id values, separated by spaces.
        val addresses = Uri.parse("content://mms-sms/canonical-addresses")
        insert(addresses, "_id" to 1L, "address" to "+15550001")
        insert(addresses, "_id" to 2L, "address" to "+15550002")
        insert(addresses, "_id" to 3L, "address" to "+15550003")
        insert(Telephony.Threads.CONTENT_URI, "_id" to 1L, "recipient_ids" to "1", "date" to 1700000200000L, "snippet" to "See you")
        insert(Telephony.Threads.CONTENT_URI, "_id" to 2L, "recipient_ids" to "2 3", "date" to 1700000300000L, "snippet" to "Team meeting")
        fun sms(thread: Long, address: String, type: Long, date: Long, body: String) = insert(
            Telephony.Sms.CONTENT_URI, "thread_id" to thread, "address" to address, "type" to type, "date" to date, "read" to 1L, "body" to body
        )
        sms(1, "+15550001", 1, 1700000100000L, "Hello")
        sms(1, "+15550001", 2, 1700000200000L, "See you")
        // The group thread has two members but only one SMS, from +15550002.
        sms(2, "+15550002", 1, 1700000300000L, "Team meeting")
        // Call type 1 is CallLog.Calls.INCOMING_TYPE and 2 is OUTGOING_TYPE.
        insert(CallLog.Calls.CONTENT_URI, "type" to 1L, "number" to "+15550001", "date" to 1700000400000L, "duration" to 60L)
        insert(CallLog.Calls.CONTENT_URI, "type" to 2L, "number" to "+15550002", "date" to 1700000500000L, "duration" to 30L)
    }

    private companion object {
        const val SERIAL = "00008030001A2B3C4D5E6F70"
        const val DEVICE_INFO = """{"deviceName":"Test iPhone","productType":"iPhone14,2","productVersion":"17.1"}"""
    }
}
