package app.scan

import android.content.Context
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
import com.bumptech.glide.manager.RequestManagerFragment
import com.dalnetro.chatsgo.activity.UpdateActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import wifi.WifiCallback
import wifi.WifiConfigBean
import wifi.p2p.CameraProviderListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections
import java.util.HashMap

/**
 * Multi-role adapter chosen by kind; target must hold the type that role casts it to, or the call
 * fails with ClassCastException.
 */
class TypedWrapper : Callback,
    WifiCallback,
    ViewBinding,
    o.q_2,
    i.b_2,
    r.k_2,
    x.l_2 {

    // Selects which role this instance serves; target holds the object that role works on
    val kind: Int
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(builder: com.bumptech.glide.g_2) {
        this.kind = 10
        // The builder's map is copied and wrapped read-only, so later changes to the builder do
        // not show here.
        this.target = Collections.unmodifiableMap(HashMap(builder.a))
    }

    constructor(context: Context) {
        this.kind = 14
        this.target = m.e(context, 0)
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> target = o.A_2(7)
            17 -> target = o.m_2(500L)
            19 -> target = TypedWrapper(17)
        }
    }

    override fun onWifiError(error: String) {
        val activity = target as ConnectGuideActivity
        val message = "wifiError  ===> $error"
        val tag = activity.tag
        Log.e(tag, message)
        val dialog = activity.wifiErrorDialog
        // Shows the error dialog only when it is not already visible, so repeated errors do not
        // stack dialogs.
        if (!dialog.value.isShowing) {
            Log.e(tag, "wifiError  wifiErrorDialog 显示===> ")
            dialog.value.show()
            return
        }
        Log.e(tag, "wifiError  wifiErrorDialog 已经显示===> ")
    }

    override fun showWifiQr(wifiConfigBean: WifiConfigBean) {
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

    override fun onFailure(call: Call, e: IOException) {
        val activity = target as UpdateActivity
        // Network callbacks can arrive after the activity is gone, so work stops there to avoid
        // touching a destroyed activity.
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
        if (activity.isDestroyed) return
        // The body is read on the callback thread and only the resulting string is passed to the
        // UI thread.
        val result = response.body!!.string()
        activity.runOnUiThread(
            CameraProviderListener(
                2,
                activity,
                result
            )
        )
    }

    override fun r(factory: o.x_2): o.p_2 {
        return when (kind) {
            16 -> o.c(1, target as o.A_2)
            else -> p.a(target as TypedWrapper)
        }
    }

    /**
     * Negative counts skip nothing. When skip makes no progress, one byte is read instead so the
     * loop still advances; it stops at end of stream and returns the bytes actually skipped.
     */
    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        if (n < 0L) return 0L
        var toSkip = n
        while (toSkip > 0L) {
            val stream = target as InputStream
            val skipped = stream.skip(toSkip)
            if (skipped > 0L) {
                toSkip -= skipped
            } else {
                if (stream.read() == -1) break
                toSkip--
            }
        }
        return n - toSkip
    }

    @Throws(IOException::class)
    override fun a(): Short {
        val ch: Int = (target as InputStream).read()
        // End of stream throws instead of returning -1, so callers never see a sentinel as data.
        if (ch == -1) throw r.j_2()
        return ch.toShort()
    }

    @Throws(IOException::class)
    override fun c(): Int {
        val msb = a().toInt()
        val lsb = a().toInt()
        return (msb shl 8) or lsb
    }

    override fun getRoot(): View {
        return when (kind) {
            8 -> target as ConstraintLayout
            else -> target as LinearLayout
        }
    }

    override fun f(data: Any, file: File, options: i.h_2): Boolean {
        val stream = data as InputStream
        val arrayPool = target as l.f_2
        // The buffer is borrowed from the pool and returned in finally on every path, including
        // failure.
        val buffer = arrayPool.c(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            var read: Int
            while (stream.read(buffer).also { read = it } != -1) {
                fos.write(buffer, 0, read)
            }
            // Closing inside try lets a failed close leave success false; the second close in
            // finally is only cleanup.
            fos.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    // Do nothing.
                }
            }
            arrayPool.g(buffer)
        }
        return success
    }

    override fun toString(): String {
        return when (kind) {
            21 -> "${super.toString()}{fragment=${target as RequestManagerFragment}}"
            22 -> "${super.toString()}{fragment=${target as x.n_2}}"
            13 -> "<${target as String}>"
            else -> {
                super.toString()
            }
        }
    }

    companion object {
        @JvmStatic
        fun bind(view: View): TypedWrapper {
            // Each required EditText is checked in turn; id tracks the first one missing, so the
            // error names that view.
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
