package app.transfer2

import android.os.Handler
import android.os.Looper

class DelayedReadyCoroutine {

    /**
     * Sets the stop flag (stopRequested) true now, and the main looper clears it after ten seconds.
     */
    suspend operator fun invoke() {
        Handler(Looper.getMainLooper()).postDelayed(
            { WifiP2pUtils.uiState.stopRequested.postValue(false) }, 10000
        ) // 10秒延迟
        WifiP2pUtils.uiState.stopRequested.postValue(true)
    }
}
