/*
 * Routes Handler messages to one of four activity types. The branch comes from the kind fixed at
 * construction, and each branch then filters on msg.what. The USB permission check and the link
 * refresh each post the same empty message again after 10000 ms, so they repeat every 10 seconds
 * for as long as the queue keeps delivering them. The main-screen branch checks the active network
 * before running either a navigation task or an error action. The welcome branch starts the main
 * activity and finishes itself.
 */
package app.transfer

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.WelcomeActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import com.dalnetro.chatsgo.base.BaseActivity
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils

/**
 * Dispatches messages by kind: 0 MainActivity, 1 WaTransferActivity, 2 WelcomeActivity, 3
 * LinkActivity. The host is cast to the type its kind implies, so a
 * mismatched kind fails with ClassCastException.
 */
class ActivityMessageHandler : Handler {
    /**
     * Selects the branch in handleMessage. The WelcomeActivity and MainActivity constructors fix
     * it at 2 and 0, and the BaseActivity constructor passes the caller's value through unchecked.
     */
    val kind: Int
    val host: ContextWrapper

    /**
     * Every public constructor funnels here, so the looper passed in decides which thread
     * handleMessage runs on.
     */
    private constructor(kind: Int, host: ContextWrapper, looper: Looper) : super(looper) {
        this.kind = kind
        this.host = host
    }

    /**
     * Generic entry for any BaseActivity subclass. The caller must pass a kind that matches the
     * host's real type, for example kind 1 with a WaTransferActivity host.
     */
    constructor(host: BaseActivity<*>, looper: Looper, kind: Int) : this(kind, host, looper)

    constructor(host: WelcomeActivity, looper: Looper) : this(2, host, looper)

    constructor(host: MainActivity, looper: Looper) : this(0, host, looper)

    override fun handleMessage(msg: Message) {
        when (this.kind) {
            0 -> {
                when (msg.what) {
                    // What 1 builds both actions up front but runs only one: navAction when the
                    // active network reports connected, otherwise errorAction. A null NetworkInfo,
                    // which is what you get with no active network, also lands on errorAction.
                    1 -> {
                        val activity = host as MainActivity
                        val navAction = MainActivityTask(activity, 5)
                        val errorAction = NetErrorAction(this, activity)
                        val networkInfo = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getActiveNetworkInfo()
                        if (networkInfo != null && networkInfo.isConnected()) {
                            networkInfo.getType()
                            networkInfo.getTypeName()
                            navAction.invoke()
                            return
                        }
                        errorAction.invoke()
                    }
                    // What 4: when AppConfig.isGoogleBuild is true the content is shown directly;
                    // other builds post true to needUpdate instead.
                    4 -> {
                        val activity = host as MainActivity
                        if (AppConfig.isGoogleBuild()) {
                            activity.showContent()
                        } else {
                            activity.getViewModel().needUpdate.postValue(true)
                        }
                    }
                }
            }
            // The comparison is against the activity's own MSG_CHECK_DEVICE field, not a constant
            // defined in this class.
            1 -> if (msg.what == (host as WaTransferActivity).MSG_CHECK_DEVICE) {
                val activity = host
                WaTransferActivity.requestUsbPermission(activity)
                // Re-posting the same what turns this into a 10 s polling loop: each delivery
                // requests USB permission and then schedules the next delivery.
                sendEmptyMessageDelayed(activity.MSG_CHECK_DEVICE, 10000L)
            }
            // MainActivity is launched before this activity finishes, so the welcome screen is not
            // left underneath it.
            2 -> if (msg.what == (host as WelcomeActivity).MSG_GO_MAIN) {
                MmsSmsUtils.launchActivity(host as WelcomeActivity, MainActivity::class.java)
                (host as WelcomeActivity).finish()
            }
            3 -> if (msg.what == (host as LinkActivity).MSG_REFRESH) {
                val activity = host as LinkActivity
                activity.refreshLink()
                // Uses the same self-rescheduling pattern as kind 1, so the link refreshes every
                // 10000 ms.
                sendEmptyMessageDelayed(activity.MSG_REFRESH, 10000L)
            }
        }
    }
}
