package app.transfer2

import android.os.Handler
import android.os.Looper

class DelayedReadyCoroutine {

    /**
     * Sets readyFlag true now, and the main looper clears it after ten seconds.
     */
    suspend operator fun invoke() {
        Handler(Looper.getMainLooper()).postDelayed(
            { WifiP2pUtils.getUiState().readyFlag.postValue(false) }, 10000
        ) // 10秒延迟
        WifiP2pUtils.getUiState().readyFlag.postValue(true)
    }
}
