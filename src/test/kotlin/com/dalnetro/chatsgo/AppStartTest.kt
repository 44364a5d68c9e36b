package com.dalnetro.chatsgo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.permission.click.MeFragment
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.WelcomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import config.ProductConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import updateserver.UpdateServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start as a phone runs it: the Application, the splash, then the main screen with its
 * two tabs. Also saves a screenshot of the main screen under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun splashLeadsToMainScreenWhoseTabsSwitch() {
        val app = RuntimeEnvironment.getApplication()
        // The Application must be the one the manifest names.
        assertTrue(app is ChatsGoApp)
        // the update check at start asks this machine, where nothing listens
        ProductConfig.updateServer = UpdateServer.unreachableBaseUrl()

        // Starts from the launcher intent, so the manifest's launcher entry is part of the test.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()
        // The main looper is paused. 1100 ms of looper time lets the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // A second start here would mean the splash's timer ran twice.
        assertEquals("only one main screen is started", null, shadowOf(splash).nextStartedActivity)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Lets work posted during start, such as the update check, run before the tabs are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Index 0 is the home tab, index 1 the Me tab.
        val home = main.fragments[0]
        val me = main.fragments[1] as MeFragment
        assertTrue(home.isVisible)
        assertFalse(me.isVisible)

        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        tabs.selectedItemId = R.id.action_mine
        // Fragment transactions run on the looper, so it must idle before visibility changes.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(me.isVisible)
        assertFalse(home.isVisible)
        tabs.selectedItemId = R.id.action_chat
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isVisible)

        saveScreenshot(main, File("target/start-screen.png"))
        println("Shown: " + main.javaClass.name + " (screenshot target/start-screen.png)")
    }

    private fun saveScreenshot(activity: android.app.Activity, file: File) {
        val root = activity.window.decorView
        // Measured and laid out by hand at 1080x2160 so the drawn view fills the bitmap exactly.
        root.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(2160, android.view.View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 2160)
        val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG ignores the quality value 100. use closes the file even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
