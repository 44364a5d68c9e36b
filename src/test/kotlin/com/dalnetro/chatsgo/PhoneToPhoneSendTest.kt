package com.dalnetro.chatsgo

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.view.View
import app.binding.ConnectGuideBinding
import app.binding.DetailPanelBinding
import app.binding.ListScreenBinding
import app.binding.ProgressCardBinding
import app.binding.RecyclerPanelBinding
import app.transfer2.AppConfig
import app.transfer2.AppUtils
import app.transfer2.WifiP2pUtils
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import com.dalnetro.chatsgo.activity.phone.BasicTransferActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import com.dalnetro.chatsgo.activity.phone.TransferCompleteActivity
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.dalnetro.chatsgo.service.HotspotService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import config.ProductConfig
import dialog.ChoiceDialog
import dialog.ConfirmDialog
import dialog.NonInteractiveDialog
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.ShadowP2pRadio
import updateserver.UpdateServer
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.Socket
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch

/**
 * Basic data to another phone over Wi-Fi P2P: home tab → Phone-to-Phone → Android to
 * iPhone → Basic data → scan of the phone's storage → selection → Transfer → the guide screen with
 * the group's QR code → the peer phone (a socket client on this machine that reads the QR code)
 * connects → the transfer screen sends → the result screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAnalyticsEvents::class])
class PhoneToPhoneSendTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val storage get() = Environment.getExternalStorageDirectory()

    @Before
    fun setUp() {
        // Every test starts with nothing listening at the update address, so the start's check
        // fails at once and shows no update dialog.
        ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()
        // The basic-data path needs a 64-bit Arm phone and all-files access; it then asks for the
        // SMS and call-log permissions, and the Wi-Fi path for location and nearby devices.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        // Becomes the storage dir that file() writes into and the scan reads.
        ShadowEnvironment.addExternalDir("emulated-0")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES
        )
        // 90 % is above the low-battery tip's threshold; the gating test shows that 20 % triggers
        // it.
        battery(90)
        // A registered user. A guest gets the register dialog instead of the guide screen.
        register()
        // The event list is static and outlives a test. Without this, endReport() could return an
        // earlier test's report.
        ShadowAnalyticsEvents.events.clear()
        // The server socket lives in the app's singleton, which outlives one test.
        WifiP2pUtils.closeServerSocket()
        // Robolectric does not create a bound service by itself. Binding to HotspotService hands
        // the app this instance's binder.
        val service = Robolectric.buildService(HotspotService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, HotspotService::class.java), service.onBind(null))
    }

    @Test
    fun selectedFilesReachThePeerPhoneUnchanged() {
        val photo = file("DCIM/a.jpg", 20_000)
        val doc = file("Documents/b.pdf", 3_000)
        val scan = scanFromHome()
        scan.ui.scanIvSelectAll.performClick()

        // The peer thread writes and the test thread reads.
        val received = Collections.synchronizedMap(HashMap<String, ByteArray>())
        val (transfer, qr) = connectPeer(scan, leaveGuideAndReturn = true) { peer ->
            while (true) {
                val frame = peer.read()
                when {
                    // A data frame's header is followed by exactly file_size raw bytes. They must
                    // be read before the next frame, or every later length is read from file
                    // bytes.
                    frame.str("msg_type") == "data" -> received[frame.str("file_name")] = peer.bytes(frame.get("file_size").asInt)
                    frame.str("status") == "request" -> peer.send("""{"msg_type":"status","status":"success"}""")
                    // The end frame is echoed so the sender finishes, then the loop ends and `use`
                    // closes the socket.
                    frame.str("status") == "end" -> { peer.send(frame.toString()); break }
                    else -> peer.send(frame.toString())
                }
            }
        }
        assertEquals(ShadowP2pRadio.NETWORK_NAME, qr.str("ssid"))
        assertEquals(ShadowP2pRadio.PASSPHRASE, qr.str("password"))
        // One photo and one document were chosen, listed as "photo" and "file".
        assertEquals(listOf("photo" to 1, "file" to 1), qr.getAsJsonArray("data").map { it.asJsonObject.str("type") to it.asJsonObject.get("count").asInt })

        val done = result(transfer)
        assertEquals("success", done.getStringExtra("type"))
        assertEquals(setOf("a.jpg", "b.pdf"), received.keys)
        assertArrayEquals(photo.readBytes(), received["a.jpg"])
        assertArrayEquals(doc.readBytes(), received["b.pdf"])
        // Each row counts its sent bytes; the end report has them all, as 100 % of the chosen.
        assertEquals(listOf(20_000L, 3_000L), WifiP2pUtils.uiState.scanMessage.value!!.map { it.transferredSize })
        // The result intent does not prove the report is logged yet, so it is polled.
        waitFor("the end report") { endReport() != null }
        val report = endReport()!!
        // 20,000 + 3,000 = 23,000 bytes sent. label3 is the percent of the chosen bytes.
        assertEquals(AppUtils.formatFileSize(23_000L), report.getString("label1"))
        assertEquals("100", report.getString("label3"))

        val complete = Robolectric.buildActivity(TransferCompleteActivity::class.java, done).setup().get()
        val ui = complete.binding as DetailPanelBinding
        assertEquals(app.getString(R.string.transfer_completed), ui.textThree.text.toString())
        // 2 of 2 files sent.
        assertTrue(ui.textFour.text.startsWith("2 / 2 "))
        ui.button.performClick()
        assertEquals(BasicDataScanActivity::class.java.name, shadowOf(complete).nextStartedActivity.component!!.className)
    }

    @Test
    fun totalsFollowTheSelectionAndTransferIsGated() {
        // 20 KiB + 10 KiB, shown below as "30 KB".
        file("DCIM/a.jpg", 20 * 1024)
        file("Documents/b.pdf", 10 * 1024)
        // An empty RegisterInfo counts as a guest.
        AppConfig.saveRegisterInfo(RegisterInfo()) // a guest
        val scan = scanFromHome()
        val ui = scan.ui
        assertEquals("Selected: 0 KB", ui.nameText.text.toString())
        assertEquals("Estimated time: 0 min", ui.descText.text.toString())
        assertFalse(ui.actionButton.isEnabled)

        ui.scanIvSelectAll.performClick()
        assertEquals("Selected: 30 KB", ui.nameText.text.toString())
        assertEquals("Estimated time: <1min", ui.descText.text.toString())
        assertTrue(ui.actionButton.isEnabled)
        // Rows: photos, videos, audio, documents. The photo row's box takes the photos out.
        rowBox(ui, 0).performClick()
        assertEquals("Selected: 10 KB", ui.nameText.text.toString())
        // Row 3 is documents. With both rows out, nothing is chosen and Transfer is disabled
        // again.
        rowBox(ui, 3).performClick()
        assertEquals("Selected: 0 KB", ui.nameText.text.toString())
        assertFalse(ui.actionButton.isEnabled)
        ui.scanIvSelectAll.performClick()
        assertEquals("Selected: 30 KB", ui.nameText.text.toString())

        // A guest is asked to register instead of connecting.
        ui.actionButton.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ChoiceDialog)
        assertNull(shadowOf(scan).nextStartedActivity)
        ShadowDialog.getLatestDialog().dismiss()

        // Registered, with a low battery: the battery tip, still no connection screen.
        register()
        // 20 % shows the tip, where setUp's 90 % did not.
        battery(20)
        ui.actionButton.performClick()
        val tip = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(tip.isShowing)
        assertEquals(app.getString(R.string.battery_low_tip), tip.binding.titleText.text.toString())
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun receiverWithoutEnoughSpaceEndsOnTheLackScreen() {
        file("DCIM/a.jpg", 200_000)
        val scan = scanFromHome()
        scan.ui.scanIvSelectAll.performClick()
        // A one-slot array lets the peer thread hand back the frame; it is read after result(),
        // when the peer has answered.
        val request = arrayOfNulls<JsonObject>(1)
        val (transfer, _) = connectPeer(scan) { peer ->
            request[0] = peer.read()
            // The receiver reports 1,000 bytes free, far below the 200,000 asked for.
            peer.send("""{"msg_type":"status","status":"lack","size":1000}""")
            peer.read() // until the sender hangs up
        }
        val done = result(transfer)
        assertEquals("lack", done.getStringExtra("type"))
        assertEquals("request", request[0]!!.str("status"))
        // The request carries the total size of the chosen files.
        assertEquals(200_000L, request[0]!!.get("size").asLong)
        val complete = Robolectric.buildActivity(TransferCompleteActivity::class.java, done).setup().get()
        // what lacks (200,000 − 1,000 bytes) plus a 500 MiB margin
        val lack = AppUtils.formatFileSize(199_000L + 500L * 1024 * 1024)
        assertEquals(app.getString(R.string.SelectedDataCannotOnly, lack), (complete.binding as DetailPanelBinding).textTwo.text.toString())
    }

    @Test
    fun stopEndsTheTransferOnTheStoppedScreen() {
        // Two files, so something is still left to send when Stop is tapped.
        file("DCIM/a.jpg", 200_000)
        file("DCIM/c.png", 200_000)
        val scan = scanFromHome()
        scan.ui.scanIvSelectAll.performClick()
        // The peer holds back its echo of the start frame until Stop is confirmed. No file can be
        // sent before the stop.
        val stopped = CountDownLatch(1)
        val files = Collections.synchronizedList(ArrayList<String>())
        val end = arrayOfNulls<JsonObject>(1)
        val (transfer, _) = connectPeer(scan) { peer ->
            peer.read(); peer.send("""{"msg_type":"status","status":"success"}""")
            val start = peer.read()
            stopped.await()
            peer.send(start.toString())
            while (true) {
                val frame = peer.read()
                if (frame.str("msg_type") == "data") { files += frame.str("file_name"); peer.bytes(frame.get("file_size").asInt); continue }
                // The sender's end frame is kept, echoed, and then ends the loop.
                if (frame.str("status") == "end") end[0] = frame
                peer.send(frame.toString())
                if (end[0] != null) break
            }
        }
        looper.idleFor(Duration.ofMillis(200))
        (transfer.binding as RecyclerPanelBinding).actionButton.performClick()
        // Stop asks for confirmation; OK confirms it.
        transfer.sizeDialog.binding.okButton.performClick()
        looper.idleFor(Duration.ofMillis(200))
        // Only now does the sender get the start echo, after it has already stopped.
        stopped.countDown()
        val done = result(transfer)
        assertEquals("stop", done.getStringExtra("type"))
        assertTrue("no file after the stop: $files", files.isEmpty())
        // The end frame names the stop as its error.
        assertEquals("stop", end[0]!!.str("error"))
        val complete = Robolectric.buildActivity(TransferCompleteActivity::class.java, done).setup().get()
        assertEquals(app.getString(R.string.TransferStopped), (complete.binding as DetailPanelBinding).textThree.text.toString())
    }

    @Test
    fun connectionLostMidTransferEndsOnTheFailScreen() {
        file("DCIM/a.jpg", 200_000)
        file("DCIM/c.png", 200_000)
        val scan = scanFromHome()
        scan.ui.scanIvSelectAll.performClick()
        val (transfer, _) = connectPeer(scan) { peer ->
            peer.read(); peer.send("""{"msg_type":"status","status":"success"}""")
            peer.send(peer.read().toString())
            // The first file's header is read and its bytes never are; the sender then finds the
            // socket closed.
            peer.read() // the first file's header, then the peer is gone
            peer.socket.close()
        }
        val done = result(transfer)
        assertEquals("fail", done.getStringExtra("type"))
        waitFor("the end report") { endReport() != null }
        // Less than 100 % of the chosen bytes reached the peer.
        assertTrue("a broken transfer is not all sent", endReport()!!.getString("label3")!!.toInt() < 100)
        val complete = Robolectric.buildActivity(TransferCompleteActivity::class.java, done).setup().get()
        assertEquals(app.getString(R.string.Theconnectionisinterrupted), (complete.binding as DetailPanelBinding).textThree.text.toString())
    }

    private val BasicDataScanActivity.ui get() = binding as ListScreenBinding

    /** The sender's report at the end of a pass: time, bytes sent, status, percent sent. */
    private fun endReport() = ShadowAnalyticsEvents.last("info_TransferFail", "label0")

    private fun register() = AppConfig.saveRegisterInfo(RegisterInfo("user@test", "KEY", "false"))

    private fun battery(percent: Int) =
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent)

    private fun file(path: String, size: Int): File =
        File(storage, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { (it % 251).toByte() }) }

    private fun rowBox(ui: ListScreenBinding, row: Int): View {
        val list = ui.recyclerList
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return ProgressCardBinding.bind(list.findViewHolderForAdapterPosition(row)!!.itemView).leftIcon
    }

    /** Home tab → Phone-to-Phone → Android to iPhone → Basic data, until the scan has ended. */
    private fun scanFromHome(): BasicDataScanActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        main.findViewById<View>(R.id.item_phone_to_phone).performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as NonInteractiveDialog).binding.itemsLayout.getChildAt(0).performClick()
        looper.idle()
        (ShadowDialog.getLatestDialog() as NonInteractiveDialog).binding.itemsLayout.getChildAt(0).performClick()
        looper.idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(BasicDataScanActivity::class.java.name, next.component!!.className)
        val scan = Robolectric.buildActivity(BasicDataScanActivity::class.java, next).setup().get()
        // The selection totals read the scan's result, so the scan must have ended first.
        waitFor("the scan") { !scan.jobRunning && scan.getScanManager().categories.value!!.none { it.isScanned } }
        return scan
    }

    /**
     * A frame is a 4-byte big-endian length, then that many UTF-8 bytes of JSON. File bytes after
     * a data frame have no length of their own.
     */
    class Peer(val socket: Socket) {
        private val input = DataInputStream(socket.getInputStream())
        private val output = DataOutputStream(socket.getOutputStream())
        /**
         * Blocks until a whole frame arrives. When the sender hangs up, readInt throws
         * EOFException, which ends the peer thread.
         */
        fun read(): JsonObject = JsonParser.parseString(String(bytes(input.readInt()), Charsets.UTF_8)).asJsonObject
        fun bytes(n: Int) = ByteArray(n).also { input.readFully(it) }
        fun send(json: String) {
            val b = json.toByteArray(Charsets.UTF_8)
            output.writeInt(b.size); output.write(b); output.flush()
        }
    }

    /**
     * Transfer → the guide screen (left for a moment before the group forms if
     * [leaveGuideAndReturn]); the peer reads the QR code it shows and connects to the address and
     * port in it, then [peerBody] plays the receiving phone. Returns the transfer screen that the
     * connection opens, and the QR code's content.
     */
    private fun connectPeer(scan: BasicDataScanActivity, leaveGuideAndReturn: Boolean = false, peerBody: (Peer) -> Unit): Pair<BasicTransferActivity, JsonObject> {
        scan.ui.actionButton.performClick()
        val guideIntent = shadowOf(scan).nextStartedActivity
        assertEquals(ConnectGuideActivity::class.java.name, guideIntent.component!!.className)
        val guideScreen = Robolectric.buildActivity(ConnectGuideActivity::class.java, guideIntent).setup()
        val guide = guideScreen.get()
        // The guide screen opens the server socket. The QR code holds its port.
        waitFor("the server socket") { WifiP2pUtils.serverSocket != null }
        // Leaving and coming back before the group forms must still end in a QR code and a
        // connection.
        if (leaveGuideAndReturn) guideScreen.pause().resume()
        looper.idleFor(Duration.ofMillis(ShadowP2pRadio.GROUP_FORMED_DELAY_MS))
        val qrImage = (guide.binding as ConnectGuideBinding).qrImage
        assertEquals(View.VISIBLE, qrImage.visibility)
        val qr = JsonParser.parseString(readQr(qrImage.drawable as BitmapDrawable)).asJsonObject
        assertEquals(WifiP2pUtils.serverSocket!!.localPort, qr.get("port").asInt)

        // Socket reads block, so the peer runs off the test thread while the test thread moves the
        // main looper.
        Thread {
            try {
                Socket(qr.str("ip"), qr.get("port").asInt).use { peerBody(Peer(it)) }
            } catch (e: Exception) {
                // A peer failure is only printed. The test fails through its own asserts or
                // through waitFor's time-out.
                println("peer ended: $e")
            }
        }.start()
        // Peeked, so that the next line still takes the intent.
        waitFor("the transfer screen") { shadowOf(guide).peekNextStartedActivity() != null }
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(BasicTransferActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(BasicTransferActivity::class.java, next).setup().get() to qr
    }

    private fun readQr(drawable: BitmapDrawable): String {
        val bitmap = drawable.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels gives ARGB ints, the input RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** The result screen's intent once the transfer screen has ended. */
    private fun result(transfer: BasicTransferActivity): Intent {
        waitFor("the result screen") { shadowOf(transfer).peekNextStartedActivity() != null }
        val done = shadowOf(transfer).nextStartedActivity
        assertEquals(TransferCompleteActivity::class.java.name, done.component!!.className)
        return done
    }

    /**
     * Null for a missing key or JSON null, so frames without that field fall through the `when`
     * instead of throwing.
     */
    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    /** Polls [done], moving the main looper on by the time slept between polls. */
    private fun waitFor(what: String, seconds: Long = 15, done: () -> Boolean) {
        // Wall-clock deadline. Each poll sleeps 20 ms and moves the paused looper 20 ms, so
        // delayed main-thread work runs at about real time.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
        }
    }
}
