/*
 * Gives access to the ScanViewModel and InfoViewModel held on ChatsGoApp, plus a settable
 * Application reference; the @JvmStatic functions let Java callers reach the same view models as
 * static calls.
 */
package app.coroutines

import android.app.Application
import com.dalnetro.chatsgo.ChatsGoApp
import model.InfoViewModel
import model.ScanViewModel

object AppUtils {

    var app: Application? = null

    val appViewModel: ScanViewModel
        get() {
            return ChatsGoApp.fileScanViewModel
        }

    /**
     * Without this rename, the property getter would also be named getInfoViewModel and clash on
     * the JVM with the function below.
     */
    @get:JvmName("infoViewModelValue")
    val infoViewModel: InfoViewModel
        get() {
            return ChatsGoApp.infoViewModel
        }

    // the forms the callbacks and screens call
    @JvmStatic
    fun getInfoViewModel() = infoViewModel

    @JvmStatic
    fun getFileScanViewModel() = appViewModel
}
