package com.dalnetro.chatsgo

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.scan.PermissionUtils
import com.dalnetro.chatsgo.activity.FilePermissionActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.UpdateActivity
import com.dalnetro.chatsgo.activity.WaTransferActivity
import dialog.ConfirmDialog
import dialog.MultiModeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import updateserver.UpdateServer
import java.io.File
import java.time.Duration

/** The update check at start, the update screen, and the all-files access screen. */
@RunWith(RobolectricTestRunner::class)
class UpdateAndFileAccessTest {

    /**
     * A fresh folder per test, deleted after it.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private var server: UpdateServer? = null

    @Before
    fun setUp() {
        // Nothing listens here until serveUpdate points the app at a running server.
        config.ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()
        // A phone has a primary shared storage; Environment.isExternalStorageManager() reads it.
        ShadowEnvironment.addExternalDir("emulated/0")
        // As on a phone, all-files access is not granted until the user allows it (mode default:
        // the permission decides).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT
        )
    }

    @After
    fun tearDown() {
        // Frees the server's port for the next test.
        server?.close()
    }

    /** Serves an update file with the given content from a started stand-in server. */
    private fun serveUpdate(json: String): UpdateServer {
        val dir = tmp.newFolder()
        // The file name the app's update request asks for.
        File(dir, "chatsgo_update_android.json").writeText(json)
        return UpdateServer.start(dir.toPath()).install().also { server = it }
    }

    /**
     * The note is put in unescaped, so it must not hold a quote or a backslash.
     */
    private fun update(versionCode: Int, note: String) =
        """{"ChatsGo":{"versionCode":$versionCode,"releaseNote":"$note"}}"""

    /** Idles the main looper until cond holds, for at most 10 s. */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        // Unlike the send test's waitFor, idle() only runs work already due and never moves the
        // clock. Delayed posts do not fire here.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Waits until the main screen's update request has been answered and handled. */
    private fun waitForStartCheck(main: MainActivity, server: UpdateServer) {
        waitUntil("the start's update check") {
            // Both checks are needed: a request reached the server, and the client has no call
            // still running. The idle then runs what the answer posted to the main thread.
            server.requests().isNotEmpty() && main.okHttpClient.dispatcher.runningCallsCount() == 0
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the update screen's check (800 ms after it opens) and waits for the shown view. */
    private fun waitForUpdateScreen(screen: UpdateActivity, viewId: Int) {
        // The update screen's check is posted 800 ms after it opens; the clock is moved past that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        waitUntil("the update screen's answer") { screen.findViewById<View>(viewId).visibility == View.VISIBLE }
    }

    private fun openUpdateFromMe(main: MainActivity): UpdateActivity {
        openMeTab(main)
        return Robolectric.buildActivity(UpdateActivity::class.java, clickAndGetStarted(main, R.id.me_extra_text))
            .setup().get()
    }

    @Test
    fun newerVersionAtStartLeadsToUpdateScreenWithReleaseNote() {
        // versionCode 2 is newer than the app's own; the next test treats 1 as the same version.
        serveUpdate(update(2, "Faster transfers"))
        val main = startMainScreen()
        waitUntil("the update dialog") { (ShadowDialog.getLatestDialog() as? ConfirmDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(main.getString(R.string.lwl_update_title), dialog.binding.titleText.text.toString())

        dialog.binding.okButton.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
        waitForUpdateScreen(screen, R.id.update_layout_need_update)
        assertEquals("Faster transfers", screen.findViewById<TextView>(R.id.update_tx_release_note).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.update_tx_is_latest).visibility)

        val store = clickAndGetStarted(screen, R.id.update_btn_update)
        assertOpensBrowser("market://details?id=" + screen.packageName, store)
    }

    @Test
    fun sameVersionOffersNothingAndUpdateScreenSaysLatest() {
        val server = serveUpdate(update(1, "Nothing new"))
        val main = startMainScreen()
        waitForStartCheck(main, server)
        // The same version shows no update dialog.
        assertFalse(ShadowDialog.getLatestDialog() is ConfirmDialog)

        waitForUpdateScreen(openUpdateFromMe(main), R.id.update_tx_is_latest)

        // A file in another shape (release.chatsgo) is not read as an update: the check failed.
        File(tmp.root, "old").mkdirs()
        File(tmp.root, "old/chatsgo_update_android.json")
            .writeText("""{"release":{"chatsgo":{"versionCode":9,"releaseNote":"old shape"}}}""")
        // The same server now serves the other folder.
        server.setFolder(File(tmp.root, "old").toPath())
        val screen = openUpdateFromMe(main)
        waitForUpdateScreen(screen, R.id.update_layout_failed)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.update_layout_need_update).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.update_tx_is_latest).visibility)
    }

    @Test
    fun networkErrorShowsRetryWhichChecksAgain() {
        // Nothing listens at the update address: the start shows no dialog and goes on.
        val main = startMainScreen()
        // The failed call must finish before the start is known to show nothing.
        waitUntil("the start's update check") { main.okHttpClient.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog() is ConfirmDialog)

        val screen = openUpdateFromMe(main)
        waitForUpdateScreen(screen, R.id.update_layout_failed)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.update_tx_is_latest).visibility)

        // Served only after the failure, so only the retry can reach it.
        serveUpdate(update(2, "Back online"))
        screen.findViewById<View>(R.id.update_retry_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Retry first shows the checking layout.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.update_layout_check_update).visibility)
        waitForUpdateScreen(screen, R.id.update_layout_need_update)
        assertEquals("Back online", screen.findViewById<TextView>(R.id.update_tx_release_note).text.toString())
    }

    /** Home's WhatsApp entry without all-files access opens the permission screen; returns it and the request. */
    private fun openFileAccessFromHome(main: MainActivity): Pair<FilePermissionActivity, org.robolectric.shadows.ShadowActivity.IntentForResult> {
        // setUp leaves all-files access not granted, so the WhatsApp entry asks for it first.
        main.findViewById<View>(R.id.item_whatsapp).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilePermissionActivity::class.java.name, request.intent.component!!.className)
        val page = Robolectric.buildActivity(FilePermissionActivity::class.java, request.intent).setup().get()
        assertFalse(page.isFinishing)
        return page to request
    }

    /** Taps Allow and gives the system settings page it opened for a result. */
    private fun tapAllow(page: FilePermissionActivity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        page.findViewById<View>(R.id.file_permission_button).performClick()
        val settings = shadowOf(page).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        return settings
    }

    @Test
    fun allFilesAccessGrantedReturnsOkAndHomeGoesOn() {
        val main = startMainScreen()
        val (page, request) = openFileAccessFromHome(main)
        val settings = tapAllow(page)

        // The page decides by the permission, not the result code; settings return RESULT_CANCELED
        // even after the user allows. The grant therefore comes before the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        // Home goes on to the WhatsApp screen only on RESULT_OK.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WaTransferActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun allFilesAccessDeniedShowsSettingsDialogAndCloseCancels() {
        val main = startMainScreen()
        val (page, _) = openFileAccessFromHome(main)
        val settings = tapAllow(page)

        // Without a grant, the page stays open and offers settings.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as MultiModeDialog
        assertTrue(dialog.isShowing)
        val buttons = dialog.binding as PermissionUtils
        assertEquals(page.getString(R.string.permission_settings_title), (buttons.titleView as TextView).text.toString())
        // Confirm opens the all-files settings page again.
        buttons.confirmButton!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(page).nextStartedActivity.action)

        // Closing the page reports RESULT_CANCELED.
        page.findViewById<View>(R.id.file_permission_close).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }
}
