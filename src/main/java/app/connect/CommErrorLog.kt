/*
 * Logs the given I/O error's message on the activity; a null message appears as the text null.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.ConnectTestActivity
import java.io.IOException

class CommErrorLog(private val activity: ConnectTestActivity, private val error: IOException) {
    fun run() {
        ConnectTestActivity.appendLog(activity, "与服务器通信错误: ${error.message}")
    }
}
