package app.transfer

import android.content.BroadcastReceiver
import android.hardware.usb.UsbDevice
import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.room.QueryInterceptorDatabase
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.phone.LinkActivity
import app.transfer2.UsbIosConnector
import logging.Logger2
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * first, second and third are cast per kind inside run, so each kind needs its own argument types
 * in that order.
 */
class DeferredTask(
    val first: Any,
    val second: Any,
    val kind: Int,
    val third: Any
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val k = second
        val l = first
        val m = third
        when (kind) {
            0 -> {
                val activity = l as WaTransferActivity
                val device = k as UsbDevice
                val receiver = m as BroadcastReceiver
                // Only the WaTransferActivity path catches failures from opening the device; the
                // LinkActivity path lets them propagate to the running thread.
                try {
                    UsbIosConnector.openDevice(
                        activity.mUsbManager,
                        device,
                        WaTransferCallback(receiver, activity, 0)
                    )
                } catch (e: Exception) {
                    Logger2.logError("", e)
                }
            }

            1 -> {
                UsbIosConnector.openDevice(
                    (l as LinkActivity).mUsbManager, k as UsbDevice,
                    WaTransferCallback(
                        m as BroadcastReceiver,
                        l, 1
                    )
                )
            }

            // Kinds 2 through 8 and the default forward their three arguments unchanged to library
            // static helpers, letting one Runnable class stand in for many lambdas.
            2 -> {
                DefaultSurfaceProcessor.l(
                    l as DefaultSurfaceProcessor,
                    k as Runnable,
                    m as Runnable
                )
            }

            3 -> {
                InternalImageProcessor.b(
                    l as InternalImageProcessor,
                    k as ImageProcessor.Request,
                    m as CallbackToFutureAdapter.Completer<Any?>
                )
            }

            4 -> {
                SurfaceProcessorNode.a(l as SurfaceProcessorNode, k as SurfaceEdge, m as Map.Entry<*, *>)
            }

            5 -> {
                AudioSource.b(
                    l as AudioSource,
                    k as Executor,
                    m as AudioSource.AudioSourceCallback
                )
            }

            6 -> {
                BufferedAudioStream.e(
                    l as BufferedAudioStream,
                    k as AudioStream.AudioStreamCallback,
                    m as Executor
                )
            }

            7 -> {
                // Kind 7 takes bind arguments as an array and kind 8 as a list; swapping them
                // fails the cast.
                QueryInterceptorDatabase.p(l as QueryInterceptorDatabase, k as String, m as Array<Any?>)
            }

            8 -> {
                QueryInterceptorDatabase.k(l as QueryInterceptorDatabase, k as String, m as List<Any?>)
            }

            else -> {
                // Any kind above 8 falls here, so an unknown kind is treated as a Callable,
                // Executor and TaskCompletionSource.
                Utils.e(l as Callable<Any?>, k as Executor, m as TaskCompletionSource<Any?>)
            }
        }
    }
}
