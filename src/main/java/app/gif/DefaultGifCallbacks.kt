package app.gif

import android.graphics.Bitmap
import android.util.Log
import app.gif.core.CacheKey
import app.gif.core.CoreCallback
import app.gif.core.CoreHelper
import app.gif.core.HashHelper
import app.gif.digest.DigestCallback
import app.gif.digest.DigestHasher
import app.gif.drawable.GifDrawable
import app.gif.encode.EncodeCallback
import app.gif.encode.EncodeHelper
import app.gif.file.GifFileWriter
import app.gif.holder.GifDrawableHolder
import app.gif.holder.ReferenceHolder
import app.gif.io.IoCallback
import app.gif.io.IoHelper
import app.gif.io.IoListener
import app.gif.io.StartCallback
import app.gif.listen.ListenCallback
import app.gif.net.CallFactory
import app.gif.net.ErrorLogTask
import app.gif.net.ImageLoader
import app.gif.net.LoaderSource
import app.gif.net.RequestParams
import app.gif.render.RenderCallback
import app.scan.PermissionListener
import app.transfer.ResourceDecoder
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import wifi.WifiCallback
import wifi.WifiConfigBean

class DefaultGifCallbacks(val mode: Int) :
    EncodeCallback,
    WifiCallback,
    CoreCallback,
    EncodeHelper,
    ListenCallback,
    DigestCallback,
    CallFactory,
    RenderCallback,
    CoreHelper,
    IoCallback,
    IoHelper,
    IoListener {
    companion object {
        @JvmStatic
        fun notifyListener(results: ArrayList<*>, isSystem: Boolean, listener: PermissionListener?) {
            if (listener == null)
                return
            listener.onPermissionResult(results, isSystem)
        }
    }

    /**
     * data must be a ReferenceHolder holding a GifDrawable; anything else throws
     * ClassCastException, which is not caught.
     */
    override fun encodeToFile(data: Any?, file: File, helper: HashHelper): Boolean {
        val drawable = (data as ReferenceHolder<*>).get() as GifDrawable
        return try {
            // A read-only view is written, so the decoder's own buffer cannot be modified through
            // it. Its position and limit start out matching the source.
            GifFileWriter.writeBuffer(drawable.state.frameLoader.decoder.data.asReadOnlyBuffer(), file)
            true
        } catch (exception: IOException) {
            // The warning is logged only when the tag is loggable at WARN, so the failure may
            // leave no trace.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", exception)
            }
            false
        }
    }

    override fun onResult(resultCode: Int) {
    }

    /**
     * Always null, so this callback never supplies a cache file.
     */
    override fun getCacheFile(coreCallback: CacheKey): File? {
        return null
    }

    override fun onRelease(`object`: Any?) {
    }

    override fun createBitmap(width: Int, height: Int, format: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, format)
    }

    /**
     * Identical to createBitmap; the fallback does not pick a different config.
     */
    override fun createBitmapFallback(width: Int, height: Int, format: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, format)
    }

    override fun recycleBitmap(image: Bitmap) {
        image.recycle()
    }

    override fun update() {
    }

    override fun updateDigest(id: ByteArray, `object`: Any?, digest: MessageDigest) {
    }

    // Mode 13 hands out a drawable holder; every other mode a SHA-256 hasher.
    override fun createHasher(): Any {
        when (mode) {
            13 -> return GifDrawableHolder()
            else ->
                try {
                    return DigestHasher(MessageDigest.getInstance("SHA-256"))
                } catch (e: NoSuchAlgorithmException) {
                    // SHA-256 is required on every Java platform, so this wrap only surfaces an
                    // unexpected provider failure.
                    throw RuntimeException(e)
                }
        }
    }

    /**
     * The loader wraps a source built for InputStream input.
     */
    override fun createLoader(requestParams: RequestParams): ImageLoader {
        return ErrorLogTask(
            requestParams.build(LoaderSource::class.java, InputStream::class.java),
            1,
        )
    }

    override fun onBitmapReady(originBitmap: Bitmap, listener: ListenCallback) {
    }

    override fun onFinish() {
    }

    /**
     * A constant version of 1 for every helper.
     */
    override fun getVersion(helper: HashHelper): Int {
        return 1
    }

    override fun onError(error: String) {
    }

    override fun onComplete(callback: StartCallback) {
    }

    override fun onLoadStarted(key: CacheKey, decoder: ResourceDecoder) {
    }

    override fun onWifiConfig(wifiConfigBean: WifiConfigBean) {
    }

    override fun notifyStart(callback: StartCallback) {
        callback.onStart()
    }
}
