/*
 * Runs one of three MainActivity jobs chosen by kind. Kind 0 requests the app info JSON over
 * OkHttp and hands the response to UpdateResponseCallback kind 1. Kind 1 dismisses the progress
 * dialog if it is showing, and any other kind shows the network error dialog if it is hidden.
 */
package app.transfer

import app.transfer2.AppConfig
import config.ProductConfig
import com.dalnetro.chatsgo.activity.MainActivity
import okhttp3.Request

class MainConfigTask(val activity: MainActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val str = "https://download.appfiles.example/resources/chatsgo/chatsgo_info_android.json"
                val localStr = "http://192.168.0.88:8089/chatsgo_android_test/chatsgo_info_android.json"
                // Debug builds use the local test address and other builds the release address,
                // both passed through ProductConfig.serverUrl.
                val url = ProductConfig.serverUrl(if (AppConfig.isDebugBuild()) localStr else str)
                val build = Request.Builder().url(url).build()
                activity.okHttpClient.newCall(build).enqueue(UpdateResponseCallback(activity, 1))
            }

            1 -> {
                if (activity.mProgressDialog.isShowing) {
                    activity.mProgressDialog.dismiss()
                }
            }

            else -> if (!activity.mNetErrorDialog.isShowing) {
                activity.mNetErrorDialog.show()
            }
        }
    }

}
