package com.dalnetro.chatsgo

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.os.IBinder
import android.os.Looper
import android.view.View
import app.binding.ActivityReceiveAuthorizeBinding
import app.binding.ActivityReceiveConnectGuideBinding
import app.binding.ConnectGuideBinding
import app.binding.ListScreenBinding
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.bean.RegisterInfo
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity
import com.dalnetro.chatsgo.service.HotspotService
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import config.ProductConfig
import dialog.NonInteractiveDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import standin.ShadowP2pRadio
import standin.StandInCamera
import updateserver.UpdateServer
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/**
 * Receiving files from another phone over Wi-Fi P2P: the home tab's Phone-to-Phone chooser, the
 * permission rows, the camera (StandInCamera) reading the sender's QR code, the P2P join
 * (ShadowP2pRadio) and the socket to the sender on this machine, the files written under
 * chatsgo/transfer. The sender is the app itself (send side) in the first test, a few lines of the
 * test in the rule tests.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneToPhoneReceiveTest {

    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val root get() = Environment.getExternalStorageDirectory()
    private val transferDir get() = File(AppConfig.getChatsgoDir(), "transfer")
    /**
     * Kept so tearDown can end a receiving screen a test left open; one test destroys it itself,
     * hence the isDestroyed check there.
     */
    private var receiveScreen: ActivityController<ReceiveConnectGuideActivity>? = null

    @Before
    fun setUp() {
        ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()
        // StandInCamera is shared by all tests; it sees no picture until a test sets one, and
        // tearDown clears it again.
        StandInCamera.setPicture(null)
        // The basic-data path needs a 64-bit Arm phone and all-files access.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        ShadowEnvironment.addExternalDir("emulated-0")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        // Location, nearby Wi-Fi and camera back the receiving side's permission rows; SMS and
        // call log back the sender's scan.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.CAMERA
        )
        @Suppress("DEPRECATION")
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
        shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 90)
        // A file left by an earlier test must not satisfy the byte comparisons below.
        transferDir.deleteRecursively()
        // the sender's Transfer is for registered users
        AppConfig.saveRegisterInfo(RegisterInfo("user@test", "KEY", "false"))
    }

    @After
    fun tearDown() {
        StandInCamera.setPicture(null)
        receiveScreen?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    @Test
    fun filesChosenOnTheSenderArriveThroughItsQrCode() {
        // Period 251 does not divide common buffer sizes, so a chunk written at the wrong offset
        // changes the bytes compared.
        val photo = File(root, "DCIM/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(50_000) { (it % 251).toByte() }) }
        val doc = File(root, "Documents/b.pdf").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3_000) { (it * 7).toByte() }) }

        // Home tab → Phone-to-Phone: one phone takes Android→iPhone / Basic data, the other iPhone→Android.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        main.findViewById<View>(R.id.item_phone_to_phone).performClick()
        looper.idle()
        // Kept in a variable because the second dialog opened from it becomes the latest dialog,
        // and its second item is clicked afterwards.
        val chooser = ShadowDialog.getLatestDialog() as NonInteractiveDialog
        chooser.binding.itemsLayout.getChildAt(0).performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as NonInteractiveDialog).binding.itemsLayout.getChildAt(0).performClick()
        looper.idle()
        val scanIntent = shadowOf(main).nextStartedActivity
        assertEquals(BasicDataScanActivity::class.java.name, scanIntent.component!!.className)
        chooser.binding.itemsLayout.getChildAt(1).performClick()
        looper.idle()
        val authorizeIntent = shadowOf(main).nextStartedActivity
        assertEquals(ReceiveAuthorizeActivity::class.java.name, authorizeIntent.component!!.className)

        // Sender: everything scanned is chosen; its guide screen shows the QR code.
        val scan = Robolectric.buildActivity(BasicDataScanActivity::class.java, scanIntent).setup().get()
        waitFor("the scan") { !scan.jobRunning && scan.getScanManager().categories.value!!.all { !it.isScanned } }
        val sb = scan.binding as ListScreenBinding
        sb.scanIvSelectAll.performClick()
        looper.idle()
        sb.actionButton.performClick()
        looper.idle()
        val guideIntent = shadowOf(scan).nextStartedActivity
        assertEquals(ConnectGuideActivity::class.java.name, guideIntent.component!!.className)
        // The hotspot service is bound before the guide screen starts, so its bindService gets
        // this binder.
        val hotspot = Robolectric.buildService(HotspotService::class.java).create().get()
        bindServiceGives(HotspotService::class.java, hotspot.onBind(null))
        val guide = Robolectric.buildActivity(ConnectGuideActivity::class.java, guideIntent).setup().get()
        waitFor("the sender's server") { WifiP2pUtils.serverSocket != null }
        // ShadowP2pRadio reports the group only after GROUP_FORMED_DELAY_MS; the 100 ms margin
        // lets the QR code appear.
        idle(ShadowP2pRadio.GROUP_FORMED_DELAY_MS + 100)
        val qrImage = (guide.binding as ConnectGuideBinding).qrImage
        assertEquals(View.VISIBLE, qrImage.visibility)
        val senderQr = (qrImage.drawable as BitmapDrawable).bitmap

        // Receiver: the four rows are granted, Next leads to the scanning screen.
        val authorize = Robolectric.buildActivity(ReceiveAuthorizeActivity::class.java, authorizeIntent).setup().get()
        looper.idle()
        val ab = authorize.binding as ActivityReceiveAuthorizeBinding
        for (row in listOf(ab.avatarImage, ab.authorizeTwo, ab.authorizeThree, ab.authorizeOne)) {
            assertTrue(row.getAuthorizeStatus())
        }
        assertTrue(ab.confirmButton.isEnabled)
        ab.confirmButton.performClick()
        // openReceiveScreen checks that this intent is for ReceiveConnectGuideActivity.
        val receiver = openReceiveScreen(shadowOf(authorize).nextStartedActivity)
        assertTrue(authorize.isFinishing)

        StandInCamera.setPicture(senderQr)
        waitFor("the sender's transfer screen") { shadowOf(guide).peekNextStartedActivity() != null }
        // Both phones run in this process, so the code read from the sender's QR points at its
        // server on loopback.
        assertEquals("127.0.0.1:${WifiP2pUtils.serverSocket!!.localPort}", resultText(receiver))
        val transfer = Robolectric.buildActivity(BasicTransferActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        waitFor("the sender's result") { shadowOf(transfer).peekNextStartedActivity() != null }
        assertEquals("success", shadowOf(transfer).nextStartedActivity.getStringExtra("type"))
        waitFor("the receiving screen to end") { receiver.isFinishing }
        assertEquals(app.getString(R.string.receive_complete), ShadowToast.getTextOfLatestToast())
        assertArrayEquals(photo.readBytes(), File(transferDir, "a.jpg").readBytes())
        assertArrayEquals(doc.readBytes(), File(transferDir, "b.pdf").readBytes())
    }

    @Test
    fun aForeignCodeIsIgnoredAndARefusedSenderEndsNothing() {
        // No sender screen exists in these tests, so ShadowP2pRadio is set up with a group owner
        // in range.
        ShadowP2pRadio.groupOwnerInRange()
        val receiver = openReceiveScreen(null)

        // Not the app's code (a web address, a JSON without address and port): nothing taken.
        StandInCamera.setPicture(qrCode("https://www.example.com/"))
        // 1500 ms gives the camera time to read each code before the next replaces it.
        idle(1500)
        StandInCamera.setPicture(qrCode("""{"ssid":"DIRECT-x","password":"p"}"""))
        idle(1500)
        // Neither code is taken: no qrData and no address shown.
        assertNull(ChatsGoApp.infoViewModel.qrData.value)
        assertTrue(resultText(receiver).isEmpty())

        // The app's code, but nobody listens at its port: the screen stays, nothing written.
        val closedPort = ServerSocket(0).use { it.localPort }
        StandInCamera.setPicture(qrCode(senderCode(closedPort)))
        waitFor("the code to be read") { resultText(receiver).isNotEmpty() }
        // Room for the refused connection to play out; the screen must still be open afterwards.
        idle(4000)
        assertEquals("127.0.0.1:$closedPort", resultText(receiver))
        assertFalse(receiver.isFinishing)
        // The transfer folder is either missing or empty.
        assertFalse(transferDir.exists() && transferDir.list()!!.isNotEmpty())
        // Leaving the screen lets go of the hotspot service it bound.
        receiveScreen!!.pause().stop().destroy()
        // Exactly one service connection was unbound: the one for ReceiveHotspotService.
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun aPermissionGrantedWhileAwayEnablesNextOnReturn() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val authorize = Robolectric.buildActivity(ReceiveAuthorizeActivity::class.java).setup()
        looper.idle()
        val ab = authorize.get().binding as ActivityReceiveAuthorizeBinding
        assertFalse(ab.confirmButton.isEnabled)
        // Granted in the system's settings; back on the screen, one refresh.
        authorize.pause()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        authorize.resume()
        looper.idle()
        assertTrue(ab.confirmButton.isEnabled)
    }

    @Test
    fun aFrameWithABadLengthDropsTheConnectionWithoutEndingTheReceipt() {
        ShadowP2pRadio.groupOwnerInRange()
        val receiver = openReceiveScreen(null)
        ServerSocket(0).use { server ->
            StandInCamera.setPicture(qrCode(senderCode(server.localPort)))
            // accept runs on its own thread because the test thread must keep turning the main
            // looper; the timeout ends it rather than hanging.
            server.soTimeout = 15_000
            val accepted = arrayOfNulls<Socket>(1)
            val acceptor = Thread { accepted[0] = server.accept() }.apply { start() }
            waitFor("the receiver to connect") { !acceptor.isAlive }
            val socket = accepted[0]!!
            socket.soTimeout = 10_000
            val out = DataOutputStream(socket.getOutputStream())
            val input = DataInputStream(socket.getInputStream())
            // a whole file first, then a header whose length is negative
            val head = """{"msg_type":"data","file_name":"ok.bin","file_size":4}""".toByteArray()
            out.writeInt(head.size); out.write(head); out.write(byteArrayOf(1, 2, 3, 4))
            out.writeInt(-5); out.flush()
            val next = intArrayOf(0)
            // read blocks until data or end of stream, so it runs on a thread; -1 means the
            // receiver closed its side.
            val reader = Thread { next[0] = input.read() }.apply { start() }
            waitFor("the receiver to close the connection") { !reader.isAlive }
            assertEquals("the receiver closed the connection", -1, next[0])
            // Lets the receiver's main-thread reaction to the closed connection run before the
            // assertions.
            idle(500)
            socket.close()
        }
        // The file completed before the bad frame stays whole.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), File(transferDir, "ok.bin").readBytes())
        assertFalse("a broken stream is not a finished transfer", receiver.isFinishing)
    }

    /** The receiving screen with its service bound, as bindService would create it. */
    private fun openReceiveScreen(intent: Intent?): ReceiveConnectGuideActivity {
        if (intent != null) assertEquals(ReceiveConnectGuideActivity::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(ReceiveHotspotService::class.java).create().get()
        bindServiceGives(ReceiveHotspotService::class.java, service.onBind(null))
        val controller = Robolectric.buildActivity(ReceiveConnectGuideActivity::class.java, intent).setup()
        receiveScreen = controller
        looper.idle()
        return controller.get()
    }

    /** Both phones' services are bound in this one process: each intent gets its own binder. */
    private fun bindServiceGives(cls: Class<*>, binder: IBinder) {
        val component = ComponentName(app, cls)
        // Sender and receiver services share this one process, so each is matched by its own
        // intent instead of one binder for all binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, cls), component, binder)
    }

    private fun resultText(receiver: ReceiveConnectGuideActivity) =
        (receiver.binding as ActivityReceiveConnectGuideBinding).resultText.text.toString()

    /** What the sender's code says, for a sender played by the test on this machine. */
    private fun senderCode(port: Int) =
        """{"ssid":"${ShadowP2pRadio.NETWORK_NAME}","password":"${ShadowP2pRadio.PASSPHRASE}","ip":"127.0.0.1","port":$port,"data":[]}"""

    private fun qrCode(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256)
        // Pixels are row-major: x is index % width, y is index / width.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
        }
    }

    /**
     * Each turn moves the looper clock and real time by 20 ms together, so delayed posts and
     * background threads both progress.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Polls [done], turning the main looper (and its clock) between polls. */
    private fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
