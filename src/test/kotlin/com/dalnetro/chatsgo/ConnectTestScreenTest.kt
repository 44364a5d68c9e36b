package com.dalnetro.chatsgo

import android.content.Intent
import android.os.Looper
import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/**
 * The P2P socket test screen, started by intent as nothing in the app opens it: a typed
 * address and port of a server socket on this machine, a line sent, a length-prefixed message
 * received, disconnect; the checks of the typed port; a refused connection.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectTestScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use takes the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var controller: ActivityController<ConnectTestActivity>

    @Test
    fun typedServerConnectsSendsReceivesAndDisconnects() {
        val screen = open()
        // Port 0 picks a free port. Bound to loopback only, with a backlog of 1, since one client
        // is expected.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            server.soTimeout = 10_000
            connect(screen, "127.0.0.1", server.localPort.toString())
            // accept() waits at most the 10 s soTimeout for the screen's connect.
            val client = server.accept().apply { soTimeout = 10_000 }
            waitFor("connected") { screen.tvClientStatus.text.toString() == "客户端状态: 已连接到 127.0.0.1:${server.localPort}" }
            assertTrue(screen.btnClientSendMessage.isEnabled)
            assertFalse(screen.btnConnectServer.isEnabled)

            screen.etClientMessage.setText("hello")
            screen.btnClientSendMessage.performClick()
            // The screen must end the line with a newline, or readLine waits until the 10 s
            // timeout.
            assertEquals("hello", BufferedReader(InputStreamReader(client.getInputStream())).readLine())
            // Sending clears the message field.
            assertEquals("", screen.etClientMessage.text.toString())

            val frame = """{"msg_type":"status","status":"start"}""".toByteArray()
            // Length-prefixed frame: a 4-byte big-endian length from writeInt, then the JSON
            // bytes.
            DataOutputStream(client.getOutputStream()).apply { writeInt(frame.size); write(frame); flush() }
            waitFor("the server's message") { screen.tvClientLog.text.contains("接收开始") }
            assertTrue(screen.tvClientLog.text.contains("收到服务器消息: {\"msg_type\":\"status\",\"status\":\"start\"}"))
            // A start status also replaces the status line.
            assertEquals("接收开始....", screen.tvClientStatus.text.toString())

            screen.btnDisconnectServer.performClick()
            waitFor("disconnected") { screen.tvClientStatus.text.toString() == "客户端状态: 已断开" }
            // -1 is end of stream, so the screen closed its socket rather than just stopping
            // reading.
            assertEquals("the server sees the client go", -1, client.getInputStream().read())
            assertNull(screen.socket)
            assertTrue(screen.btnConnectServer.isEnabled)
            assertFalse(screen.btnClientSendMessage.isEnabled)
            client.close()
        }
        // Leaving the screen after a connection (whose status update already dropped the P2P
        // receiver) closes it cleanly.
        controller.pause().stop().destroy()
    }

    @Test
    fun emptyOrBadPortIsRefusedBeforeConnecting() {
        val screen = open()
        val before = screen.tvClientStatus.text.toString()
        // A port of only spaces counts as empty, the same as an empty address.
        connect(screen, "127.0.0.1", " ")
        assertEquals("请输入服务器IP和端口", ShadowToast.getTextOfLatestToast())
        connect(screen, "", "8080")
        assertEquals("请输入服务器IP和端口", ShadowToast.getTextOfLatestToast())
        // A non-numeric port fails to parse and gets its own message.
        connect(screen, "127.0.0.1", "80a")
        assertEquals("端口号无效", ShadowToast.getTextOfLatestToast())
        // Idles first, so a connect posted despite the checks would have changed the status.
        looper.idle()
        assertEquals("no connection tried", before, screen.tvClientStatus.text.toString())
        assertTrue(screen.btnConnectServer.isEnabled)

        // A number outside the port range reaches the socket, which rejects it.
        connect(screen, "127.0.0.1", "70000")
        // 70000 parses as a number but is above 65535, so the socket's own check fails it.
        waitFor("the connect error") { screen.tvClientStatus.text.startsWith("客户端状态: 连接错误") }
        assertTrue(screen.btnConnectServer.isEnabled)
        assertNull(screen.socket)
    }

    @Test
    fun refusedConnectionShowsTheFailureAndAllowsAnotherTry() {
        val screen = open()
        // Binding and closing at once leaves a port that is free, so the connect is refused unless
        // another process takes it meanwhile.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort } // nothing listens now
        connect(screen, "127.0.0.1", port.toString())
        waitFor("the failure") { screen.tvClientStatus.text.startsWith("客户端状态: 连接失败") }
        assertTrue(screen.tvClientLog.text.contains("连接失败: "))
        assertTrue(screen.btnConnectServer.isEnabled)
        // Disconnect stays off because no socket was kept.
        assertFalse(screen.btnDisconnectServer.isEnabled)
        assertNull(screen.socket)
    }

    private fun open(): ConnectTestActivity {
        controller = Robolectric.buildActivity(ConnectTestActivity::class.java, Intent(app, ConnectTestActivity::class.java)).setup()
        // Runs work posted during create before any text is typed.
        looper.idle()
        return controller.get()
    }

    private fun connect(screen: ConnectTestActivity, ip: String, port: String) {
        screen.etServerIp.setText(ip)
        screen.etServerPort.setText(port)
        // Both fields are read on the click, so they are set first.
        screen.btnConnectServer.performClick()
    }

    /** Polls [done], moving the main looper on by the time slept between polls. */
    private fun waitFor(what: String, seconds: Long = 10, done: () -> Boolean) {
        // A wall-clock deadline, since connecting runs on real threads, not on the paused looper.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // The sleep gives socket threads time; idleFor then runs what they posted to the main
            // thread.
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
        }
    }
}
