package com.dalnetro.chatsgo

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.scan.PermissionUtils
import app.permission.click.MeFragment
import app.transfer2.AppConfig
import com.dalnetro.chatsgo.activity.AboutActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.UpdateActivity
import com.dalnetro.chatsgo.activity.WelcomeActivity
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.symera.itubego.activitys.RegisterActivity
import dialog.MultiModeDialog
import dialog.RegisterDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** From the launcher through the splash to the main screen, as AppStartTest does. */
internal fun startMainScreen(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val splash = Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()
    // 1100 ms of looper time lets the splash's timed start of the main screen fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    // Built from the intent the splash started, so whatever it carries reaches the main screen.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

internal fun openMeTab(main: MainActivity) {
    main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.action_mine
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks the view and gives the intent it started. */
internal fun clickAndGetStarted(activity: android.app.Activity, id: Int): Intent {
    activity.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    // Throws rather than returning null, so a click that starts nothing fails the test.
    return shadowOf(activity).nextStartedActivity ?: throw AssertionError("nothing started")
}

internal fun assertOpensBrowser(url: String, intent: Intent) {
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals(url, intent.dataString)
}

/** Me tab, licence registration and About, each reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    @Before
    fun setUp() {
        // The start's update check goes to this machine, where nothing listens.
        config.ProductConfig.updateServer = updateserver.UpdateServer.unreachableBaseUrl()
        // Reset both before and after each test, so a registration stored by one test never
        // reaches another.
        AppConfig.saveRegisterInfo(RegisterInfo())
    }

    @After
    fun tearDown() {
        AppConfig.saveRegisterInfo(RegisterInfo())
    }

    private fun MainActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun meTabShowsGuestOrAccountAndFollowsRegistrationChanges() {
        val main = startMainScreen()
        openMeTab(main)
        assertEquals(View.VISIBLE, main.visibility(R.id.me_guest_layout))
        assertEquals(View.GONE, main.visibility(R.id.me_account_layout))

        // A registration stored and posted, as the licence verification does.
        val info = RegisterInfo("user@test", "KEY", "false")
        AppConfig.saveRegisterInfo(info)
        // postValue queues the change on the main looper; idle delivers it to the tab.
        ChatsGoApp.infoViewModel.registerInfo.postValue(info)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.visibility(R.id.me_guest_layout))
        assertEquals(View.VISIBLE, main.visibility(R.id.me_account_layout))
        assertEquals("user@test", main.findViewById<TextView>(R.id.me_email_text).text.toString())

        // Deactivate: asks first, then removes the registration and shows the guest view again.
        main.findViewById<View>(R.id.me_action_text).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MultiModeDialog
        assertTrue(dialog.isShowing)
        val buttons = dialog.binding as PermissionUtils
        assertEquals(main.getString(R.string.me_deactivate_title), (buttons.titleView as TextView).text.toString())
        buttons.confirmButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The guest RegisterInfo reads back with the email "example".
        assertEquals("example", AppConfig.getRegisterInfo().email)
        assertEquals(View.VISIBLE, main.visibility(R.id.me_guest_layout))
        assertEquals(View.GONE, main.visibility(R.id.me_account_layout))

        // A Me tab that is gone follows no later registration.
        val me = main.supportFragmentManager.findFragmentByTag(MeFragment::class.java.name) as MeFragment
        // commitNow removes the tab before the next registration is posted.
        main.supportFragmentManager.beginTransaction().remove(me).commitNow()
        val later = RegisterInfo("later@test", "KEY", "false")
        AppConfig.saveRegisterInfo(later)
        ChatsGoApp.infoViewModel.registerInfo.postValue(later)
        shadowOf(Looper.getMainLooper()).idle()
        // Still the earlier email, because the removed tab no longer follows the registration.
        assertEquals("user@test", me.binding.emailText.text.toString())
    }

    @Test
    fun storedRegistrationShowsAccountAtStartAndSurvivesTheLicenceRecheck() {
        val stored = RegisterInfo("user@test", "KEY", "false")
        // Stored before start, so the start's check reads it.
        AppConfig.saveRegisterInfo(stored)
        val main = startMainScreen()
        // The start's re-check is refused by the native stand-in and leaves the stored state as it was.
        assertEquals(stored, AppConfig.getRegisterInfo())
        openMeTab(main)
        assertEquals(View.VISIBLE, main.visibility(R.id.me_account_layout))
        assertEquals(View.GONE, main.visibility(R.id.me_guest_layout))
        assertEquals("user@test", main.findViewById<TextView>(R.id.me_email_text).text.toString())
    }

    @Test
    fun meMenuEntriesOpenWhatTheyName() {
        val main = startMainScreen()
        openMeTab(main)
        assertEquals(RegisterActivity::class.java.name, clickAndGetStarted(main, R.id.me_entry_text).component!!.className)
        assertEquals(RegisterActivity::class.java.name, clickAndGetStarted(main, R.id.me_header_icon).component!!.className)
        // Links open as ACTION_VIEW with the configured URL as the data.
        assertOpensBrowser(AppConfig.purchaseUrl, clickAndGetStarted(main, R.id.me_link_text))
        assertOpensBrowser(AppConfig.supportUrl, clickAndGetStarted(main, R.id.me_menu_text))
        assertEquals(UpdateActivity::class.java.name, clickAndGetStarted(main, R.id.me_extra_text).component!!.className)
        assertEquals(AboutActivity::class.java.name, clickAndGetStarted(main, R.id.me_option_text).component!!.className)
        // The account row's arrow asks to deactivate the licence.
        main.findViewById<View>(R.id.me_action_icon).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is MultiModeDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun registrationEnablesButtonOnlyWithBothFieldsAndRefusesTheKey() {
        val main = startMainScreen()
        openMeTab(main)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, clickAndGetStarted(main, R.id.me_entry_text))
            .setup().get()
        val email = register.findViewById<EditText>(R.id.register_email)
        val license = register.findViewById<EditText>(R.id.register_license)
        val button = register.findViewById<Button>(R.id.register_button)

        // The button stays off until both fields have text and the email contains an @.
        assertFalse(button.isEnabled)
        email.setText("user@test")
        assertFalse(button.isEnabled)
        license.setText("KEY")
        assertTrue(button.isEnabled)
        email.setText("usertest")
        assertFalse("an email needs an @", button.isEnabled)
        email.setText("user@test")
        assertTrue(button.isEnabled)

        // The clear icon shows while a field has text; a tap on it empties the field.
        assertNotNull(license.compoundDrawablesRelative[2])
        val now = SystemClock.uptimeMillis()
        // Just inside the end padding, over the end drawable, where the clear icon sits.
        val x = (license.width - license.paddingEnd - 1).toFloat()
        // A down and an up at the same time and place make a tap.
        license.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, license.height / 2f, 0))
        license.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, license.height / 2f, 0))
        assertEquals("", license.text.toString())
        // An empty field hides the clear icon.
        assertNull(license.compoundDrawablesRelative[2])
        assertFalse(button.isEnabled)

        // A refused key shows the error; nothing is stored.
        license.setText("KEY")
        // The key is refused, so a dialog shows the error.
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as RegisterDialog
        assertTrue(dialog.isShowing)
        assertEquals(register.getString(R.string.register_error), (dialog.binding.thirdView as TextView).text.toString())
        assertEquals("example", AppConfig.getRegisterInfo().email)
        dialog.binding.rightButton!!.performClick()
        assertFalse(dialog.isShowing)

        assertOpensBrowser(AppConfig.purchaseUrl, clickAndGetStarted(register, R.id.register_buy_link))
    }

    @Test
    fun aboutShowsNameAndVersionAndOpensItsLinks() {
        val main = startMainScreen()
        openMeTab(main)
        val about = Robolectric.buildActivity(AboutActivity::class.java, clickAndGetStarted(main, R.id.me_option_text))
            .setup().get()
        assertEquals("ChatsGo", about.findViewById<TextView>(R.id.about_app_name).text.toString())
        assertEquals("version 1.0.0", about.findViewById<TextView>(R.id.about_version).text.toString())
        assertOpensBrowser(
            "https://www.vendor-site.example/privacy-policy/",
            clickAndGetStarted(about, R.id.about_privacy_policy)
        )
        assertOpensBrowser(
            "https://www.vendor-site.example/license-agreement/",
            clickAndGetStarted(about, R.id.about_license_agreement)
        )
    }
}
