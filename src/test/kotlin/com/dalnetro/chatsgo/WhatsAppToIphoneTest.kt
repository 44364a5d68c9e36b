package com.dalnetro.chatsgo

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.banner.BannerPagerAdapter
import app.constant.WhatsAppConstant
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.activity.ForgetKeyActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.symera.itubego.activitys.RegisterActivity
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.bean.RegisterInfo
import config.ProductConfig
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import dialog.NetErrorDialog
import dialog.OkDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.IphoneStandIn
import standin.ShadowWhatsAppCore
import standin.ShadowWhatsAppKey
import updateserver.UpdateServer
import java.io.File
import java.time.Duration

/**
 * WhatsApp chats to an iPhone over USB: home tab → WhatsApp → WaTransferActivity: the
 * backup check, the 64-digit key (typed or read from a picture), its verification against a
 * crypt15 backup the test makes, the registration gate, the iPhone stand-in on USB with its trust
 * and Find My states, and the restored chats in the phone's folder. Also the forgot-key guide.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the OCR reads the pixels of a real picture
class WhatsAppToIphoneTest {
    /**
     * Each test gets new folders, so the phone folder and plain databases of one test never reach
     * the next.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var phoneDir: File
    /**
     * A getter, so it always names the WhatsApp (not Business) crypt15 path, even after the test
     * deletes or replaces the file.
     */
    private val backup get() = File(WhatsAppConstant.whatsappMediaDir, WhatsAppConstant.dbPathCrypt15)

    @Before
    fun setUp() {
        ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()
        IphoneStandIn.reset()
        ShadowWhatsAppCore.reset()
        phoneDir = tmp.newFolder("iphone")
        // All-files access, which the home tab's WhatsApp button asks for.
        ShadowEnvironment.addExternalDir("emulated-0")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "Test Android")
        AppConfig.saveRegisterInfo(RegisterInfo()) // a guest unless a test registers
    }

    @Test
    fun chatsFromATypedKeyReachTheIphone() {
        makeBackup(KEY)
        register()
        val wa = openKeyStep()
        typeKey(wa, KEY)
        assertTrue(wa.binding.button6.isEnabled)
        verify(wa)
        assertEquals(View.VISIBLE, wa.binding.sectionEight.visibility)
        // 3 MB of media in the backup, shown with the app's 1.5 margin
        assertTrue(wa.binding.titleTwo.text.toString(), wa.binding.titleTwo.text.contains(" 4.50MB "))

        nextToConnectStep(wa)
        // The phone must be attached before connectUsb, whose permission broadcast carries its USB
        // device.
        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        connectUsb(wa)
        waitFor("the success screen") { wa.binding.sectionFourteen.visibility == View.VISIBLE }
        // "Test Android" is the device name set in setUp, and "Test iPhone" comes from
        // DEVICE_INFO.
        assertEquals("Chats moved from Test Android to Test iPhone.", wa.binding.titleThree.text.toString())
        val db = File(phoneDir, "WhatsApp/msgstore.db")
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use {
            // The row is readable only if the backup was decrypted with the right key on the way.
            it.rawQuery("SELECT file_path FROM message_media", null).use { c ->
                assertTrue("the decrypted chats are on the phone", c.moveToFirst())
                assertEquals("Media/WhatsApp Images/a.jpg", c.getString(0))
            }
        }
        assertTrue(File(phoneDir, "WhatsApp/Media/WhatsApp Images/a.jpg").isFile)
    }

    @Test
    fun wrongOrIncompleteKeyIsRefusedAndCanBeCorrected() {
        makeBackup(KEY)
        val wa = openKeyStep()
        // 60 digits fill 15 of the 16 fields, so the last one stays empty.
        typeKey(wa, KEY.take(60))
        assertFalse("an incomplete key can't be verified", wa.binding.button6.isEnabled)

        typeKey(wa, OTHER_KEY)
        verify(wa)
        assertEquals(View.VISIBLE, wa.binding.sectionNine.visibility)
        assertEquals("the key entry stays", View.VISIBLE, wa.binding.appTransferLayoutStep2Verify.visibility)
        assertEquals(View.GONE, wa.binding.sectionEight.visibility)
        assertTrue((ShadowDialog.getLatestDialog() as ConfirmDialog).isShowing)

        (ShadowDialog.getLatestDialog() as ConfirmDialog).binding.okButton.performClick()
        typeKey(wa, KEY)
        verify(wa)
        assertEquals(View.VISIBLE, wa.binding.sectionEight.visibility)
    }

    @Test
    fun backupMustBeFreshAndInTheChosenAppsFolder() {
        makeBackup(KEY)
        // Two hours old is too old for the freshness check.
        backup.setLastModified(System.currentTimeMillis() - 2 * 3600_000L)
        val wa = openWaTransfer()
        wa.binding.button5.performClick()
        looper.idle()
        wa.binding.button3.performClick()
        looper.idle()
        assertNoBackupTip(wa)

        // A dismissed latest dialog fails isShowing, so the next check passes only if a new tip is
        // shown.
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(backup.delete())
        wa.binding.button3.performClick()
        looper.idle()
        assertNoBackupTip(wa)

        // WhatsApp Business, chosen in the title's menu, has a fresh backup in its own folder
        ShadowDialog.getLatestDialog().dismiss()
        // A fresh backup is now only in the Business folder, since the WhatsApp one was deleted.
        makeBackup(KEY, WhatsAppConstant.whatsappBusinessMediaDir)
        wa.binding.titleOne.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pop_b)!!.performClick()
        wa.binding.button3.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, wa.binding.appTransferLayoutStep2Verify.visibility)
        typeKey(wa, KEY)
        verify(wa)
        assertEquals(View.VISIBLE, wa.binding.sectionEight.visibility)
    }

    @Test
    fun keyIsReadFromAPictureAndAPictureWithoutOneIsRefused() {
        makeBackup(KEY)
        val wa = openKeyStep()
        // Four lines of 16 digits in groups of four, e.g. "3141 5926 5358 9793".
        pickPicture(wa, keyPicture(KEY.chunked(16).map { it.chunked(4).joinToString(" ") }))
        // The OCR runs off the main thread, and tesseract can take long on a slow machine.
        waitFor("the key from the picture", seconds = 30) { wa.binding.decryptView.decryptKey == KEY }
        looper.idle()
        assertFalse("the loading dialog is gone", wa.loadingDialog.isShowing)
        assertTrue(wa.binding.button6.isEnabled)
        verify(wa)
        assertEquals(View.VISIBLE, wa.binding.sectionEight.visibility)

        // No digits in the picture, so the check ends in the OkDialog tip rather than a key.
        pickPicture(wa, keyPicture(listOf("No key here")))
        waitFor("the unreadable-picture tip", seconds = 30) {
            (ShadowDialog.getLatestDialog() as? OkDialog)?.isShowing == true
        }
    }

    @Test
    fun guestIsAskedToRegisterAtNextAndGoesOnOnceRegistered() {
        makeBackup(KEY)
        val wa = openKeyStep()
        typeKey(wa, KEY)
        verify(wa)
        // setUp stored an empty RegisterInfo, so this user is a guest and Next is gated.
        wa.binding.button4.performClick()
        looper.idle()
        val gate = ShadowDialog.getLatestDialog() as ChoiceDialog
        assertTrue(gate.isShowing)
        assertEquals(View.GONE, wa.binding.appTransferLayoutStep3.visibility)

        gate.binding.rightButton!!.performClick()
        val forResult = shadowOf(wa).nextStartedActivityForResult
        assertEquals(RegisterActivity::class.java.name, forResult.intent.component!!.className)
        // registering itself needs the vendor's licence server; its stored result stands in
        register()
        // The result only tells the app to look again at the stored registration written just
        // above.
        shadowOf(wa).receiveResult(forResult.intent, Activity.RESULT_OK, null)
        looper.idle()
        val complete = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(complete.isShowing)
        complete.binding.okButton.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, wa.binding.appTransferLayoutStep3Select.visibility)
    }

    @Test
    fun untrustedUnpluggedOrFindMyPhoneGetsNothingUntilReady() {
        makeBackup(KEY)
        register()
        val wa = openKeyStep()
        typeKey(wa, KEY)
        verify(wa)
        nextToConnectStep(wa)
        ShadowWhatsAppCore.needTrust = true
        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        connectUsb(wa)
        waitFor("the trust guide") { wa.binding.appTransferLayoutTrust.visibility == View.VISIBLE }

        // unplugged while waiting: the disconnect tip, and back to the choice of connection
        val usb = IphoneStandIn.getUsbDevice()
        IphoneStandIn.detach(app)
        // The test sends the detached broadcast the system would send on an unplug.
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).setPackage(app.packageName).putExtra(UsbManager.EXTRA_DEVICE, usb))
        looper.idle()
        assertTrue((ShadowDialog.getLatestDialog() as ConfirmDialog).isShowing)
        assertEquals(View.VISIBLE, wa.binding.appTransferLayoutStep3Select.visibility)
        ShadowDialog.getLatestDialog().dismiss()

        // plugged in again, trusted now, but Find My is on
        ShadowWhatsAppCore.needTrust = false
        ShadowWhatsAppCore.findMyOn = true
        IphoneStandIn.attach(app, phoneDir, SERIAL, DEVICE_INFO)
        connectUsb(wa)
        waitFor("the Find My guide") { wa.binding.appTransferLayoutFind.visibility == View.VISIBLE }
        assertEquals(View.GONE, wa.binding.appTransferLayoutTrust.visibility)
        assertFalse("nothing sent yet", File(phoneDir, ShadowWhatsAppCore.RESTORED_DIR).exists())

        // No tap follows, so the waiting transfer has to notice by itself that Find My is off.
        ShadowWhatsAppCore.findMyOn = false
        waitFor("the success screen") { wa.binding.sectionFourteen.visibility == View.VISIBLE }
        assertTrue(File(phoneDir, "WhatsApp/msgstore.db").isFile)
    }

    @Test
    fun forgotKeyGuideShowsBothPictureGuides() {
        makeBackup(KEY)
        val wa = openKeyStep()
        wa.binding.textOne.performClick()
        val next = shadowOf(wa).nextStartedActivity
        assertEquals(ForgetKeyActivity::class.java.name, next.component!!.className)
        // Built from the started intent, so whatever it carries reaches the guide.
        val guide = Robolectric.buildActivity(ForgetKeyActivity::class.java, next).setup().get()
        looper.idle()
        for ((banner, pages, image) in listOf(
            Triple(guide.binding.forgetBannerRemove, 5, R.id.iv_finished_banner),
            Triple(guide.binding.forgetBannerReset, 7, R.id.iv_banner),
        )) {
            // The pager is a child of the banner view and is found by its type.
            val pager = (0 until banner.childCount).map { banner.getChildAt(it) }.first { it is ViewPager } as ViewPager
            assertEquals(pages, (pager.adapter as BannerPagerAdapter).getRealCount())
            assertNotNull("a page is shown", pager.findViewById<ImageView>(image))
        }
        guide.binding.forgetButton.performClick()
        assertTrue(guide.isFinishing)
    }

    // ---- steps as the user takes them ----

    /** Home tab → WhatsApp (all-files access granted) → the WhatsApp transfer screen. */
    private fun openWaTransfer(): WaTransferActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        main.findViewById<View>(R.id.item_whatsapp)!!.performClick()
        looper.idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WaTransferActivity::class.java.name, next.component!!.className)
        val wa = Robolectric.buildActivity(WaTransferActivity::class.java, next).setup().get()
        looper.idle()
        return wa
    }

    /** Start, then "backup done": a fresh backup leads to the key entry. */
    private fun openKeyStep(): WaTransferActivity {
        val wa = openWaTransfer()
        wa.binding.button5.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, wa.binding.sectionFive.visibility)
        wa.binding.button3.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, wa.binding.appTransferLayoutStep2.visibility)
        assertEquals(View.VISIBLE, wa.binding.appTransferLayoutStep2Verify.visibility)
        return wa
    }

    private fun typeKey(wa: WaTransferActivity, key: String) {
        // Cleared first, so a shorter key leaves the trailing fields empty instead of holding old
        // digits.
        wa.binding.decryptView.editTexts.forEach { it.setText("") }
        // 64 digits give 16 parts for fields 0 to 15; 60 digits give only 15.
        key.chunked(4).forEachIndexed { i, part -> wa.binding.decryptView.editTexts[i].setText(part) }
    }

    private fun verify(wa: WaTransferActivity) {
        wa.binding.button6.performClick()
        // Checked before the looper turns: the check runs in the background and this section shows
        // meanwhile.
        assertEquals("checking", View.VISIBLE, wa.binding.sectionSeven.visibility)
        waitFor("the key check") { wa.binding.sectionSeven.visibility != View.VISIBLE }
    }

    /** Next (registered), then OK in the ready dialog → the way to connect. */
    private fun nextToConnectStep(wa: WaTransferActivity) {
        wa.binding.button4.performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).binding.okButton.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, wa.binding.appTransferLayoutStep3Select.visibility)
    }

    /** "With a USB cable"; the app asks for USB permission, which the system grants. */
    private fun connectUsb(wa: WaTransferActivity) {
        wa.binding.bottomLayout.performClick()
        waitFor("the USB permission request") {
            // This tip stays shown while the app waits for USB permission.
            wa.binding.textThree.visibility == View.VISIBLE && wa.binding.textThree.text == app.getString(R.string.tipTrustKey)
        }
        // The action must match the app's permission receiver; the granted extra is what the
        // system would add.
        app.sendBroadcast(
            Intent("com.android.example.USB_PERMISSION").setPackage(app.packageName)
                .putExtra(UsbManager.EXTRA_DEVICE, IphoneStandIn.getUsbDevice())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true)
        )
        looper.idle()
    }

    /** "Select picture", and the picker returns this file. */
    private fun pickPicture(wa: WaTransferActivity, picture: File) {
        wa.binding.textTwo.performClick()
        val forResult = shadowOf(wa).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, forResult.intent.action)
        shadowOf(wa).receiveResult(forResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The loading dialog shows as soon as the picture comes back, before any OCR result.
        assertTrue(wa.loadingDialog.isShowing)
        looper.idleFor(Duration.ofMillis(800))
    }

    private fun assertNoBackupTip(wa: WaTransferActivity) {
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip is NetErrorDialog && tip.isShowing)
        // Without a usable backup the key step stays hidden.
        assertEquals(View.GONE, wa.binding.appTransferLayoutStep2.visibility)
    }

    // ---- the test's own state ----

    private fun register() = AppConfig.saveRegisterInfo(RegisterInfo("user@test", "KEY", "false"))

    /** A fresh crypt15 backup of a chats database with 3 MB of media, and one media file. */
    private fun makeBackup(key: String, appDir: String = WhatsAppConstant.whatsappMediaDir) {
        val backup = File(appDir, WhatsAppConstant.dbPathCrypt15)
        // newFile only supplies a unique name; SQLite makes the database file itself.
        val plain = tmp.newFile()
        plain.delete()
        SQLiteDatabase.openOrCreateDatabase(plain, null).use {
            it.execSQL("CREATE TABLE message_media (file_path TEXT, file_size INTEGER)")
            // 3145728 is 3 × 1024 × 1024, the 3 MB the size shown is worked out from.
            it.execSQL("INSERT INTO message_media VALUES (?, ?)", arrayOf<Any>("Media/WhatsApp Images/a.jpg", 3145728))
        }
        backup.parentFile!!.mkdirs()
        ShadowWhatsAppKey.encrypt15(plain, key, backup)
        val media = File(appDir, "Media/WhatsApp Images/a.jpg")
        media.parentFile!!.mkdirs()
        // Only 1000 bytes are written, so the size shown comes from the table row, not from this
        // file.
        media.writeBytes(ByteArray(1000))
    }

    /** A screenshot-like picture with these lines of text. */
    private fun keyPicture(lines: List<String>): File {
        // 100 pixels plus 90 per line: four key lines give a picture 460 pixels high.
        val bitmap = Bitmap.createBitmap(1000, 100 + lines.size * 90, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Large black monospace text on white keeps the OCR reliable.
        val paint = Paint().apply { textSize = 48f; color = Color.BLACK; typeface = Typeface.MONOSPACE; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 90f + i * 90, paint) }
        // newFile fails on a name already used, and one test makes two pictures.
        val file = tmp.newFile("picture${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Polls [done], turning the main looper between polls. */
    private fun waitFor(what: String, seconds: Long = 15, done: () -> Boolean) {
        // A wall-clock limit, because the awaited work runs on other threads, which the paused
        // main looper does not drive.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // The sleep gives the background threads time before the posted callbacks are run.
            Thread.sleep(20)
            looper.idle()
        }
    }

    private companion object {
        // WhatsApp's backup keys are 64 digits
        const val KEY = "3141592653589793238462643383279502884197169399375105820974944592"
        const val OTHER_KEY = "2718281828459045235360287471352662497757247093699959574966967627"
        const val SERIAL = "00008030001A2B3C4D5E6F70"
        /**
         * deviceName is the name the success message shows.
         */
        const val DEVICE_INFO = """{"deviceName":"Test iPhone","productType":"iPhone14,2","productVersion":"17.1"}"""
    }
}
