/*
 * Receives OkHttp results for MainActivity's update checks and hands the response body to
 * UpdateCheckRunnable, passing mode through as the runnable's mode. These callbacks can arrive on
 * a background thread, which is why UI work goes through runOnUiThread. Each path checks
 * isDestroyed first, so an activity that has been torn down gets no UI work.
 */
package app.transfer

import com.dalnetro.chatsgo.activity.MainActivity
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import logging.Logger2

class UpdateResponseCallback(
    val activity: MainActivity,
    val mode: Int
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        when (mode) {
            0 -> {
                // Mode 0 failures are printed only while the activity is alive, and nothing is
                // shown to the user.
                if (!activity.isDestroyed) {
                    e.printStackTrace()
                }
            }
            else -> {
                val activity = activity
                if (activity.isDestroyed) return
                Logger2.log("获取Google Json onFailure ... ")
                // Other modes pass the failure to MainConfigTask in mode 2 on the UI thread.
                activity.runOnUiThread(MainConfigTask(activity, 2))
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        when (mode) {
            0 -> {
                val activity = activity
                if (!activity.isDestroyed) {
                    // string() reads the whole body and closes it. When the activity is destroyed
                    // the body is never read, so the else branch calls response.close() to release
                    // it.
                    val json = response.body!!.string()
                    activity.runOnUiThread(UpdateCheckRunnable(activity, json, 0))
                } else response.close()
            }
            else -> {
                val activity = activity
                if (!activity.isDestroyed) {
                    val json = response.body!!.string()
                    activity.runOnUiThread(UpdateCheckRunnable(activity, json, 1))
                } else response.close()
            }
        }
    }
}
