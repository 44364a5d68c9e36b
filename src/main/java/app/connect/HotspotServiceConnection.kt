package app.connect

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.gif.DefaultGifCallbacks
import wifi.HotspotBinder

class HotspotServiceConnection : ServiceConnection {
    /**
     * The binder is cast with no check, and a null service throws; the connection only works with
     * a HotspotBinder that has a service.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        (binder as HotspotBinder).service!!.setListener(DefaultGifCallbacks(6))
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
