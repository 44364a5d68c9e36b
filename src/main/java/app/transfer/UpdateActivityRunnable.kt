/*
 * Runs one of two steps of the update screen, chosen by mode: mode 0 fetches the update JSON
 * asynchronously with the activity's OkHttp client, and any other mode shows the failure layout
 * and wires up its retry button.
 */
package app.transfer

import com.dalnetro.chatsgo.activity.UpdateActivity
import app.binding.UpdateActivityBinding
import app.scan.TypedWrapper
import app.transfer2.AppConfig
import config.ProductConfig
import okhttp3.Request

class UpdateActivityRunnable(
    val activity: UpdateActivity,
    val mode: Int
) : Runnable {
    override fun run() {
        val activity = activity
        when (mode) {
            0 -> {
                // The URL passed to ProductConfig.serverUrl depends on AppConfig.isDebugBuild.
                // enqueue returns immediately, and the result is delivered to a TypedWrapper
                // tagged 5.
                val request = Request.Builder()
                    .url(ProductConfig.serverUrl(if (AppConfig.isDebugBuild()) "http://192.168.0.88:8089/chatsgo_android_test/chatsgo_update_android.json" else "https://download.updates.example/updateinfo/chatsgo_update_android.json"))
                    .build()
                activity.okHttpClient.newCall(request).enqueue(
                    TypedWrapper(5, activity)
                )
            }
            else -> {
                // Each run of this branch replaces the retry button's click listener with a fresh
                // UpdateClickListener in mode 1.
                activity.showView(activity.binding.updateLayoutFailed)
                (activity.getBinding() as UpdateActivityBinding).retryButton
                    .setOnClickListener(UpdateClickListener(activity, 1))
            }
        }
    }
}
