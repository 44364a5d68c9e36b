/*
 * Passes a bound service back to the activity that bound it. The mode picks both the binder type
 * and the activity type, and a mismatched pair fails with ClassCastException at the cast. On
 * connect, modes 0 and 2 expect a ScanService binder, mode 1 a HotspotService binder, and any
 * other mode a ReceiveHotspotService binder; each stores the service, a bound flag, or both on the
 * activity. Modes 1 and 2 also start the service's work straight away. On disconnect, only modes 0
 * and 2 clear serviceBound.
 */
package app.transfer

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.activity.phone.ConnectGuideActivity
import com.dalnetro.chatsgo.activity.phone.ScanActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity
import app.scan.TypedWrapper
import com.dalnetro.chatsgo.service.HotspotService
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import com.dalnetro.chatsgo.service.ScanService

class ServiceLinkConnection(
    val activity: AppCompatActivity,
    val mode: Int
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val activity = activity
        when (mode) {
            0 -> {
                val scanServiceBinder = binder as ScanService.MyBinder
                val scanService = scanServiceBinder.service
                val activity = activity as MainActivity
                // Mode 0 only sets the flag; the service taken from the binder is not stored on
                // the activity.
                activity.serviceBound = true
            }
            1 -> {
                val hotspotBinder = binder as HotspotService.MyBinder
                val hotspot = hotspotBinder.service
                val activity = activity as ConnectGuideActivity
                activity.hotspotService = hotspot
                // The listener is attached before startHotspot, so any status reported once the
                // hotspot starts already has a receiver.
                val r = activity.hotspotListener
                activity.hotspotService!!.statusListener = r
                activity.hotspotService!!.startHotspot()
            }
            2 -> {
                val scanServiceBinder = binder as ScanService.MyBinder
                val scanService = scanServiceBinder.service
                val activity = activity as ScanActivity
                activity.scanService = scanService
                activity.serviceBound = true
                // The ?. call skips startScan when the binder holds no service, but serviceBound
                // has already been set to true by then.
                scanService?.startScan()
            }
            else -> {
                val receiveServiceBinder = binder as ReceiveHotspotService.MyBinder
                val receiveService = receiveServiceBinder.service
                val activity = activity as ReceiveConnectGuideActivity
                activity.hotspotService = receiveService
                // A TypedWrapper tagged 7 wraps the activity as the peer listener; the !! throws
                // if the binder gave a null service.
                val listener = TypedWrapper(7, activity)
                activity.hotspotService!!.peerListener = listener
            }
        }
    }

    /**
     * Modes 1 and 3 or higher change nothing here, so any hotspot service reference stored on
     * connect stays on the activity.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        when (mode) {
            0 -> {
                val activity = activity as MainActivity
                activity.serviceBound = false
            }
            1 -> {
                val activity = activity as ConnectGuideActivity
            }
            2 -> {
                val activity = activity as ScanActivity
                activity.serviceBound = false
            }
        }
    }
}
