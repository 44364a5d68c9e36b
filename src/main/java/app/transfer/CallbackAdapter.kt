/*
 * Acts as both the bottom navigation item listener and an activity result callback, with target
 * holding the object each callback acts on. A navigation tap switches MainActivity between
 * fragments 0 and 1 by showing the chosen one and hiding the current one, and records the choice
 * in selectedTab. An activity result refreshes Wi-Fi state on the authorize screen that kind
 * selects.
 */
package app.transfer

import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.transfer2.AnalyticsLogger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity

class CallbackAdapter(val kind: Int, val target: Any?) :
    BottomNavigationView.OnNavigationItemSelectedListener, ActivityResultCallback<ActivityResult> {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_chat -> {
                // For navigation use, target must be the MainActivity, and its fragments list must
                // hold at least two entries.
                val activity = target as MainActivity
                val (first1, first2) = Pair(
                    activity.fragments.first(),
                    activity.fragments[activity.selectedTab]
                )
                activity.supportFragmentManager.beginTransaction().apply {
                    // Showing and then hiding the same fragment would leave it hidden, so the
                    // transaction is committed only when the tab really changes.
                    // commitAllowingStateLoss lets it go through even after the activity state was
                    // saved.
                    if (first1 !== first2) {
                        show(first1).hide(first2).commitAllowingStateLoss()
                    }
                    activity.selectedTab = 0
                }
            }

            R.id.action_mine -> {
                // Only the Me tab logs an analytics event before switching.
                AnalyticsLogger.logEventWithDefaults("Click_Me", "Main", "Me")
                val activity = target as MainActivity
                val (first1, first2) = Pair(
                    activity.fragments[1],
                    activity.fragments[activity.selectedTab]
                )
                activity.supportFragmentManager.beginTransaction().apply {
                    if (first1 !== first2) {
                        show(first1).hide(first2).commitAllowingStateLoss()
                    }
                    activity.selectedTab = 1
                }
            }
        }
        // Returning true marks the tapped item as selected, including ids other than the two
        // handled here.
        return true
    }

    override fun onActivityResult(result: ActivityResult) {
        // Kind 1 expects an AuthorizeActivity target, and any other kind expects a
        // ReceiveAuthorizeActivity; a mismatched target makes the cast throw.
        when (kind) {
            1 -> {
                (target as AuthorizeActivity).refreshWifiStatus()
            }

            else -> {
                (target as ReceiveAuthorizeActivity).checkWifiState()
            }
        }
    }
}
