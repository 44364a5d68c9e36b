/*
 * Guides the receiver through scanning the sender's code. It binds ReceiveHotspotService, starts
 * the camera through CameraProviderListener once camera permission is held, and observes the
 * shared qrData. When a non-null code arrives, its "ip:port" goes to CameraStates.resultLiveData
 * for the layout and the service is asked to connect to that device. Camera permission is
 * requested with code 100, and a refusal closes the screen. onDestroy unbinds the service and
 * stops the camera executor.
 */
package com.dalnetro.chatsgo.activity.receive

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.binding.ActivityReceiveConnectGuideBinding
import com.dalnetro.chatsgo.R
import com.dalnetro.architecture.ui.page.DataBindingActivity
import com.dalnetro.chatsgo.service.ReceiveHotspotService
import app.connect.AnalyticsClickAction
import com.dalnetro.chatsgo.ChatsGoApp
import model.InfoViewModel
import model.ScanViewModel
import app.transfer2.AppConfig
import state.StateHolder
import app.transfer2.MmsSmsUtils
import app.transfer.ServiceLinkConnection
import wifi.p2p.CameraProviderListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ReceiveConnectGuideActivity : DataBindingActivity<ActivityReceiveConnectGuideBinding>() {
    /**
     * The app-wide ScanViewModel, read as dataScanViewModel.
     */
    private val lazyProvider: Lazy<*> =
        lazy(AnalyticsClickAction(4))
    val dataScanViewModel: ScanViewModel get() = lazyProvider.value as ScanViewModel
    /**
     * Read from ChatsGoApp on every access, so its qrData is shared with other screens; that is
     * why onCreate clears it before observing.
     */
    val sharedViewModel: InfoViewModel get() = ChatsGoApp.infoViewModel
    lateinit var mStates: CameraStates
    /**
     * Starts null. While it is null a scanned code is still shown, but the ?. call skips the
     * connect.
     */
    var hotspotService: ReceiveHotspotService? = null
    private val logTag = "ReceiveConnectGuideActivity"
    /**
     * A single-thread executor created in onCreate and shut down in onDestroy; shutdown lets
     * queued work finish but accepts no new tasks.
     */
    lateinit var cameraExecutor: ExecutorService
    var cameraProvider: ProcessCameraProvider? = null
    var imageAnalysis: ImageAnalysis? = null
    var camera: Camera? = null
    var pausedByResult = false
    /**
     * Kept in a field so that the same object is passed to both bindService and unbindService.
     */
    private val hotspotConnection = ServiceLinkConnection(this, 3)

    override fun createConfig(): StateHolder {
        return StateHolder( R.layout.activity_receive_connect_guide,mStates)
    }

    override fun prepareData() {
        mStates = getActivityViewModel(CameraStates::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MmsSmsUtils.copyAssetsDir(this,"so", AppConfig.getChatsgoDir())
        // BIND_AUTO_CREATE creates the service if it is not already running; the binding lasts
        // until onDestroy.
        bindService(
            Intent(this, ReceiveHotspotService::class.java),
            hotspotConnection,
            BIND_AUTO_CREATE
        )
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A code taken on an earlier visit must not connect this one; a new one joins the sender's group.
        sharedViewModel.qrData.value = null
        sharedViewModel.qrData.observe(this) { qrData ->
            if (qrData != null) {
                mStates.resultLiveData.value = "${qrData.ip}:${qrData.port}"
                hotspotService?.connectTagDevice(qrData)
            }
        }
        // When the camera is already granted, the provider is fetched now and the listener runs on
        // the main thread once the future completes. Otherwise request code 100 leads to
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            cameraProviderFuture.addListener(
                CameraProviderListener(
                    4,
                    this,
                    cameraProviderFuture
                ), ContextCompat.getMainExecutor(this)
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA
                ),
                100
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(hotspotConnection)
        cameraExecutor.shutdown()
        Log.d(logTag, "Camera executor shutdown")
        Log.d(logTag, "ScannerActivity onDestroy")
    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, "ScannerActivity onPause")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored. A grant repeats onCreate's provider setup; a refusal
        // shows a toast and finishes the activity.
        if (requestCode == 100) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
            ) {
                val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
                cameraProviderFuture.addListener(
                    CameraProviderListener(
                        4,
                        this,
                        cameraProviderFuture
                    ), ContextCompat.getMainExecutor(this)
                )
            } else {
                Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Only logs; cameraProvider and pausedByResult are read here, but nothing is restarted.
     */
    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED &&
            cameraProvider != null && !pausedByResult
        ) {
            Log.d(logTag, "Resuming camera if it was active and not paused by result")
        }
    }

    class CameraStates : ViewModel() {
        /**
         * One Preview is built for each ViewModel instance and kept in LiveData for the layout.
         */
        val previewLiveData: MutableLiveData<Preview?> = MutableLiveData<Preview?>(Preview.Builder().build())

        init {
            MutableLiveData<Any?>()
        }

        /**
         * Null until a code is scanned, then holds the "ip:port" text set by the qrData observer.
         */
        val resultLiveData: MutableLiveData<String?> = MutableLiveData()
    }
        companion object {
            const val DEFAULT_FLAG = 0
        }
}
