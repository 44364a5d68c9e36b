package com.dalnetro.chatsgo

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.scan.PermissionUtils
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.activity.FilePermissionActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import com.dalnetro.chatsgo.activity.phone.ScanActivity
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.symera.itubego.activitys.RegisterActivity
import config.ProductConfig
import dialog.MultiModeDialog
import dialog.NonInteractiveDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import pages.MainFragment
import updateserver.UpdateServer

/**
 * The home tab: its buttons and choosers, the ABI and all-files gates, the SMS and
 * call-log request, and the denial dialog that asks again. The WhatsApp button, the direction
 * chooser and the fully granted Messages & Calls path are followed further in
 * UpdateAndFileAccessTest, PhoneToPhone*Test and MessagesToIphoneTest.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The exact permissions, in this order, that the screen must request; answer() checks the
     * array.
     */
    private val smsAndCallLog = arrayOf(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG)

    @Before
    fun setUp() {
        // Every test starts the main screen, whose update check must not leave this machine.
        ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()
        // A phone's primary shared storage, which Environment.isExternalStorageManager() reads.
        ShadowEnvironment.addExternalDir("emulated/0")
        // The Messages & Calls path accepts arm64-v8a; one test switches to x86_64 after start.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        // Tests start without all-files access, so the file page comes before any SMS request.
        allFiles(false)
        AppConfig.saveRegisterInfo(RegisterInfo()) // a guest
    }

    @Test
    fun fileTransferIsNotOfferedAndUnlockLeadsAGuestToRegister() {
        val controller = startMain()
        val main = controller.get()
        main.findViewById<View>(R.id.item_file_transfer).performClick()
        // File transfer only shows a toast; nothing is started.
        assertEquals(app.getString(R.string.upcoming_feature), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        val unlock = main.findViewById<View>(R.id.item_unlock)
        assertEquals(View.VISIBLE, unlock.visibility)
        unlock.performClick()
        val dialog = home(main).unlockDialog.value
        assertTrue(dialog.isShowing)
        // The right button leads to registration, started for a result.
        dialog.binding.rightButton!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(RegisterActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)

        // Once registered, the home tab hides the unlock button when it shows again.
        AppConfig.saveRegisterInfo(RegisterInfo("user@test", "KEY", "false"))
        // Pausing and resuming the activity resumes the tab, which reads the stored registration
        // again.
        controller.pause().resume()
        assertEquals(View.GONE, unlock.visibility)
    }

    @Test
    fun messagesAndCallsNeedArm64AndAllFilesAccessBeforeTheSmsRequest() {
        val main = startMain().get()
        val messages = main.findViewById<View>(R.id.item_messages_calls)
        // Changed after start, so only the click sees an unsupported ABI.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64"))
        messages.performClick()
        assertEquals(app.getString(R.string.unsupported_device), ShadowToast.getTextOfLatestToast())
        // Nothing is started for a result on an unsupported device.
        assertNull(shadowOf(main).nextStartedActivityForResult)

        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        messages.performClick()
        var filePage = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilePermissionActivity::class.java.name, filePage.intent.component!!.className)
        // Closed without access: the home tab stays as it is.
        shadowOf(main).receiveResult(filePage.intent, Activity.RESULT_CANCELED, null)
        looper.idle()
        assertNull("no SMS request", shadowOf(main).lastRequestedPermission)

        messages.performClick()
        filePage = shadowOf(main).nextStartedActivityForResult
        // Access is switched on before the result arrives, as the settings page would leave it.
        allFiles(true)
        shadowOf(main).receiveResult(filePage.intent, Activity.RESULT_OK, null)
        looper.idle()
        answer(main, grant = true)
        assertEquals(ScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun dataChooserGatesEachEntryAndReturnsToItsOwnScreen() {
        val main = startMain().get()
        main.findViewById<View>(R.id.item_phone_to_phone).performClick()
        looper.idle()
        val directions = ShadowDialog.getLatestDialog() as NonInteractiveDialog
        // The first direction opens the data chooser as a second dialog.
        directions.binding.itemsLayout.getChildAt(0).performClick()
        looper.idle()
        val data = ShadowDialog.getLatestDialog() as NonInteractiveDialog
        assertNotSame(directions, data)
        val basic = data.binding.itemsLayout.getChildAt(0)
        val others = data.binding.itemsLayout.getChildAt(1)

        // Basic data: all-files access first, then the SMS request; a denial asks again.
        basic.performClick()
        val basicFilePage = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilePermissionActivity::class.java.name, basicFilePage.intent.component!!.className)
        allFiles(true)
        shadowOf(main).receiveResult(basicFilePage.intent, Activity.RESULT_OK, null)
        looper.idle()
        // A refusal shows the denial dialog. Its confirm asks again, and this time the request is
        // granted.
        answer(main, grant = false)
        confirmDenialDialog()
        answer(main, grant = true)
        assertEquals(BasicDataScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Messages and call logs: its own request, which continues to the messages scan.
        allFiles(false)
        // Access was reset above, so this entry again goes through the file page.
        others.performClick()
        val othersFilePage = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilePermissionActivity::class.java.name, othersFilePage.intent.component!!.className)
        allFiles(true)
        shadowOf(main).receiveResult(othersFilePage.intent, Activity.RESULT_OK, null)
        looper.idle()
        // No answer here: SMS and call logs stay granted from the basic path, so the scan starts
        // right after the file page.
        assertEquals(ScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Back closes the data chooser and leaves the direction chooser.
        data.binding.closeButton.performClick()
        // Closing the data chooser leaves the direction chooser showing underneath.
        assertFalse(data.isShowing)
        assertTrue(directions.isShowing)
    }

    @Test
    fun deniedSmsPermissionAsksAgainAndNeverAskAgainOpensSettings() {
        // Access is on from the start, so the click goes straight to the SMS request.
        allFiles(true)
        val main = startMain().get()
        val messages = main.findViewById<View>(R.id.item_messages_calls)
        messages.performClick()
        looper.idle()
        val first = answer(main, grant = false)
        val dialog = confirmDenialDialog()
        assertFalse(dialog.isShowing)
        val again = answer(main, grant = true)
        // A new request object proves the screen asked again rather than reusing the first one.
        assertNotSame("asked again", first, again)
        assertEquals(ScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Refused for good: the dialog's button opens the app's settings page instead.
        shadowOf(app).denyPermissions(*smsAndCallLog)
        // The grant was revoked above, so this click requests the permissions again.
        messages.performClick()
        looper.idle()
        // A denial with the rationale off is how the system reports "don't ask again".
        answer(main, grant = false, askAgainAllowed = false)
        confirmDenialDialog()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The package: URI opens this app's own details page.
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    private fun startMain(): ActivityController<MainActivity> {
        // Built directly rather than from the launcher, so the splash is skipped.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        looper.idle()
        return controller
    }

    private fun home(main: MainActivity) = main.fragments[0] as MainFragment

    /** Sets all-files access as the system's settings page would. */
    private fun allFiles(on: Boolean) {
        // MODE_IGNORED reads as no access, MODE_ALLOWED as access, for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
            if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
        )
    }

    /**
     * The system's answer to the pending SMS and call-log request: granted, or refused (with the
     * rationale still allowed unless [askAgainAllowed] is false, i.e. "don't ask again").
     */
    private fun answer(main: MainActivity, grant: Boolean, askAgainAllowed: Boolean = true): ShadowActivity.PermissionsRequest {
        val request = shadowOf(main).lastRequestedPermission
        assertArrayEquals(smsAndCallLog, request.requestedPermissions)
        if (grant) shadowOf(app).grantPermissions(*smsAndCallLog)
        // The rationale is true only after a denial that still allows asking again.
        for (p in smsAndCallLog) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, !grant && askAgainAllowed)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same result.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(smsAndCallLog.size) { result })
        // The system's dispatch clears the pending-request flag; calling the callback directly does not.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false)
        // Runs what the callback posted, such as the denial dialog or the next screen's start.
        looper.idle()
        return request
    }

    /** The denial dialog, its title, and its confirm button pressed. */
    private fun confirmDenialDialog(): MultiModeDialog {
        val dialog = ShadowDialog.getLatestDialog() as MultiModeDialog
        assertTrue(dialog.isShowing)
        val buttons = dialog.binding as PermissionUtils
        // The title shows this is the ask-again dialog, not some other MultiModeDialog.
        assertEquals(app.getString(R.string.request_permission_again), (buttons.titleView as TextView).text.toString())
        buttons.confirmButton!!.performClick()
        looper.idle()
        return dialog
    }
}
