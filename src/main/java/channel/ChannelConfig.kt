package channel

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel this build was published on, from the manifest's "channel" meta-data. */
object ChannelConfig {
    /**
     * Empty until loadChannelInfo has run.
     */
    var channel: String = ""
        private set

    fun loadChannelInfo(context: Context) {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or key gives "", never null.
        channel = info.metaData?.getString("channel") ?: ""
    }
}
