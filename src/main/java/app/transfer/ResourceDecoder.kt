/*
 * One class fills three roles, chosen by constructor and `kind`: a permission result listener, an
 * OkHttp response callback and a view binding. The `first`, `second` and `third` fields are
 * untyped slots whose meaning depends on that role, and each method casts them, so a wrong
 * combination throws at the cast. In the permission role, the slots hold the activity, the deny
 * callback and the grant callback. In the HTTP role, kind 1 expects a `MainActivity` and every
 * other kind a `RegisterActivity`, with the two string slots passed on to `ResultRunnable`.
 */
package app.transfer

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import logging.Logger2
import app.result.ResultRunnable
import app.scan.PermissionListener
import app.scan.PermissionUtils
import com.dalnetro.chatsgo.activity.FilePermissionActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.symera.itubego.activitys.RegisterActivity
import wifi.p2p.WorkTask
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResourceDecoder : PermissionListener, Callback, ViewBinding {
    val kind: Int
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    constructor(first: Any?, second: Any?, kind: Int, third: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
    /**
     * Kind 2 makes `getRoot` return `first` as a `LinearLayout`; `button1` is stored in `second`
     * and `imageView` in `third`.
     */
    constructor(
        binding: LinearLayout?,
        button1: Button?,
        button2: Button?,
        imageView: ImageView?,
    ) {
        kind = 2
        first = binding
        second = button1
        third = imageView
    }
    constructor() {
        kind = 5
    }
    /**
     * A permanent denial opens the settings dialog through the activity in `first`; an ordinary
     * denial runs the deny callback in `second`.
     */
    override fun onDenied(permissions: ArrayList<String>, alwaysDenied: Boolean) {
        if (alwaysDenied){
            PermissionUtils.showSettingsDialog(first as FilePermissionActivity, permissions)
        }else{
            (second as FilePermissionCallback).invoke()
        }
    }

    /**
     * Only a full grant runs the callback in `third`; a partial grant does nothing.
     */
    override fun onGranted(permissions: ArrayList<String>, allGranted: Boolean) {
        if (allGranted){
            (third as FilePermissionCallback).invoke()
        }
    }

    private fun release(){
    }

    /**
     * Kind 2 roots are `LinearLayout`s; every other kind expects a `ConstraintLayout` in `first`.
     */
    override fun getRoot(): View {
        return when (kind) {
            2 -> {
                first as LinearLayout
            }
            else -> {
                first as ConstraintLayout
            }
        }
    }

    /**
     * OkHttp calls this off the main thread, so the failure task is posted with `runOnUiThread`,
     * and only while the activity is alive.
     */
    override fun onFailure(call: Call, e: IOException) {
        when(kind){
            1->{
                if (!(first as MainActivity).isDestroyed){

                }
            }
            else->{
                val activity = first as RegisterActivity
                if (!activity.isDestroyed) activity.runOnUiThread(WorkTask(22, activity))
            }
        }

    }

    /**
     * The body is read to a string on the callback thread, then handed to a `ResultRunnable` on
     * the UI thread. If the activity is destroyed, the response is closed unread, which releases
     * its connection. The two branches pass `ResultRunnable` different argument orders.
     */
    override fun onResponse(call: Call, response: Response) {
        when(kind){
            1->{
                val activity = first as MainActivity
                if (!activity.isDestroyed) {
                    val text = response.body!!.string()
                    activity.runOnUiThread(
                        ResultRunnable(1, text,second as String,third as String, activity)
                    )
                } else response.close()
            }
            else->{
                val activity = first as RegisterActivity
                if (!activity.isDestroyed) {
                    val text = response.body!!.string()
                    Logger2.log(text)
                    activity.runOnUiThread(
                        ResultRunnable(4, activity, text, second as String, third as String)
                    )
                } else response.close()
            }
        }
    }
}
