package app.connect

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.gif.DefaultGifCallbacks
import com.dalnetro.chatsgo.service.HotspotService

class HotspotServiceConnection : ServiceConnection {
    /**
     * The binder is cast with no check, and a null service throws; the connection only works with
     * a HotspotService.MyBinder.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        (binder as HotspotService.MyBinder).service.statusListener = DefaultGifCallbacks(6)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
