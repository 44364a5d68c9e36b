package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/** The app's notification channel (transfer progress), created once at start. */
object NotificationChannelHelper {
    /**
     * Android keeps a created channel's settings under this id; a new id makes a new channel.
     */
    const val CHANNEL_ID = "chatsgo_transfer"
    /**
     * prepareChannel() must run before buildChannel() to set the name.
     */
    private var channelName = ""
    private var importance = NotificationManager.IMPORTANCE_LOW

    fun prepareChannel() {
        channelName = "Transfer"
        importance = NotificationManager.IMPORTANCE_LOW
    }

    /**
     * NotificationChannel exists only from API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun buildChannel(): NotificationChannel = NotificationChannel(CHANNEL_ID, channelName, importance)
}
