/*
 * Combines OkHttp and hotspot callbacks with a view binding, with kind and target selecting the
 * role. Hotspot results update a ConnectGuideActivity's screen, HTTP results reach an
 * UpdateActivity on its UI thread, and bind wraps a checked layout. Each method casts target to
 * the type its role needs.
 */
package app.scan

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.ConnectGuideBinding
import app.transfer.UpdateActivityRunnable
import app.transfer2.AnalyticsLogger
import com.dalnetro.chatsgo.activity.UpdateActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import wifi.WifiCallback
import wifi.WifiConfigBean
import wifi.p2p.CameraProviderListener
import java.io.IOException

class TypedWrapper : Callback,
    WifiCallback,
    ViewBinding {

    // Selects which role this instance serves; target holds the object that role works on
    val kind: Int
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Shows the activity's error dialog only when it is not already showing, so repeated failures
     * leave a single dialog open.
     */
    override fun onHotspotFailed(error: String) {
        val activity = target as ConnectGuideActivity
        val message = "wifiError  ===> $error"
        val tag = activity.tag
        Log.e(tag, message)
        val dialog = activity.wifiErrorDialog
        if (!dialog.value.isShowing) {
            Log.e(tag, "wifiError  wifiErrorDialog 显示===> ")
            dialog.value.show()
            return
        }
        Log.e(tag, "wifiError  wifiErrorDialog 已经显示===> ")
    }

    /**
     * Fills the guide screen with the QR bitmap, made visible, and with the SSID and password
     * text, then logs an analytics event.
     */
    override fun onHotspotReady(wifiConfigBean: WifiConfigBean) {
        val activity = target as ConnectGuideActivity
        (activity.binding as ConnectGuideBinding).qrImage.setImageBitmap(wifiConfigBean.qrCode)
        (activity.binding as ConnectGuideBinding).qrImage.visibility = View.VISIBLE
        (activity.binding as ConnectGuideBinding).ssidText.text = wifiConfigBean.ssid
        (activity.binding as ConnectGuideBinding).passwordText.text = wifiConfigBean.password
        AnalyticsLogger.logEventWithDefaults(
            "Event_ShowQR",
            "PhoneToPhone",
            "PhoneToPhone",
            "AndroidToiPhone",
            "BasicData",
            32
        )
    }

    /**
     * Does nothing once the activity is destroyed; otherwise it posts UpdateActivityRunnable with
     * argument 1 to the UI thread.
     */
    override fun onFailure(call: Call, e: IOException) {
        val activity = target as UpdateActivity
        if (activity.isDestroyed) return
        e.printStackTrace()
        activity.runOnUiThread(
            UpdateActivityRunnable(
                activity,
                1
            )
        )
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val activity = target as UpdateActivity
        // The unread response is closed so that its connection is released.
        if (activity.isDestroyed) return response.close()
        // OkHttp calls this off the main thread, so the blocking body read happens here and only
        // the resulting String is handed to the UI thread.
        val result = response.body!!.string()
        activity.runOnUiThread(
            CameraProviderListener(
                2,
                activity,
                result
            )
        )
    }

    /**
     * bind creates instances with kind 8; any other kind casts target to LinearLayout.
     */
    override fun getRoot(): View {
        return when (kind) {
            8 -> target as ConstraintLayout
            else -> target as LinearLayout
        }
    }

    /**
     * With kind 13, a String target 'abc' prints as '<abc>'.
     */
    override fun toString(): String {
        return when (kind) {
            13 -> "<${target as String}>"
            else -> {
                super.toString()
            }
        }
    }

    companion object {
        @JvmStatic
        fun bind(view: View): TypedWrapper {
            var id = 2131231133
            if (ViewBindings.findChildViewById<EditText>(view, 2131231133) != null) {
                id = 2131231134
                if (ViewBindings.findChildViewById<EditText>(view, 2131231134) != null) {
                    id = 2131231135
                    if (ViewBindings.findChildViewById<EditText>(view, 2131231135) != null) {
                        id = 2131231136
                        if (ViewBindings.findChildViewById<EditText>(view, 2131231136) != null) {
                            return TypedWrapper(8, view as ConstraintLayout)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
