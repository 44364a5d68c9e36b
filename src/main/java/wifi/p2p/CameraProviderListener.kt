package wifi.p2p

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import app.connect.ConnectGuideObserver
import app.receive.QrCodeAnalyzer
import com.dalnetro.chatsgo.activity.UpdateActivity
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity
import com.google.common.util.concurrent.ListenableFuture

/**
 * Runnable posted to a screen's thread, its job picked by kind: 2 shows the update check's answer
 * (value: the response body) on UpdateActivity; 3 fills WaTransferActivity's key fields with the key
 * pieces read by OCR (value: a list of 4-character strings); 4 runs when the CameraX provider is
 * ready (value: its future) and binds the preview and the QR analyzer of ReceiveConnectGuideActivity
 * to the activity.
 */
class CameraProviderListener(
    private val kind: Int,
    private val target: Any,
    private val value: Any?,
) : Runnable {

    /**
     * An unknown kind does nothing. A target or value of the wrong type for its kind throws on the
     * cast.
     */
    override fun run() {
        when (kind) {
            2 -> (target as UpdateActivity).showUpdateInfo(value as String?)
            3 -> (target as WaTransferActivity).binding.decryptView.setKeyParts(value as List<*>)
            4 -> {
                val activity = target as ReceiveConnectGuideActivity
                @Suppress("UNCHECKED_CAST")
                val cameraProvider = (value as ListenableFuture<ProcessCameraProvider>).get()
                activity.cameraProvider = cameraProvider
                // Keep-only-latest drops frames that arrive while a frame is still being decoded,
                // so decoding never falls behind the camera.
                val imageAnalysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // Frames are decoded on the activity's single camera thread; results go to the UI thread.
                imageAnalysis.setAnalyzer(activity.cameraExecutor, QrCodeAnalyzer(ConnectGuideObserver(1, activity)))
                activity.imageAnalysis = imageAnalysis
                // Drops earlier bindings so the preview and analysis are bound once, to this
                // activity only.
                cameraProvider.unbindAll()
                // The preview use case comes from the screen's state; the bound camera is kept on
                // the activity.
                activity.camera = cameraProvider.bindToLifecycle(
                    activity,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    activity.mStates.previewLiveData.value,
                    imageAnalysis
                )
            }
        }
    }
}
