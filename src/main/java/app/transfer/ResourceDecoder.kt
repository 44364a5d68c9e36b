package app.transfer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.common.BitmapEncoder
import app.decode.Decoder
import app.decode.DrawableDecoder
import app.drawable.GifDrawable
import app.log.Logger2
import app.options.ImageParser
import app.options.Options
import app.resource.BitmapPoolStore
import app.resource.GifDecoder
import app.resource.ReferenceHolder
import app.resource.ResourceEncoder
import app.result.ResultRunnable
import app.scan.PermissionListener
import app.scan.PermissionUtils
import app.stream.BitmapResource
import app.stream.RecyclableStream
import app.transform.ArrayPool
import app.transform.BitmapPool
import app.util.Preconditions
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.i_2
import com.dalnetro.chatsgo.activity.FilePermissionActivity
import com.dalnetro.chatsgo.activity.MainActivity
import com.symera.itubego.activitys.RegisterActivity
import wifi.p2p.WorkTask
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * One class serves several roles chosen by kind; first, second and third hold different objects
 * per kind, so each method casts them as its constructor set them.
 */
class ResourceDecoder : PermissionListener, Callback, ViewBinding, Decoder {
    val kind: Int
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    constructor(first: Any?, second: Any?, kind: Int, third: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
    constructor(
        binding: LinearLayout?,
        button1: Button?,
        button2: Button?,
        imageView: ImageView?,
    ) {
        kind = 2
        first = binding
        second = button1
        third = imageView
    }
    constructor() {
        kind = 5
    }
    constructor(
        stream: InputStream?,
        parsers: ArrayList<*>?,
        byteArrayPool: ArrayPool?,
    ) {
        // Kind 8 keeps the stream wrapper in first, the pool in second and parsers in third; kind
        // 9 puts the pool in first, parsers in second and the descriptor wrapper in third.
        kind = 8
        Preconditions.checkNotNull(byteArrayPool, "Argument must not be null")
        second = byteArrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        third = parsers
        first = i_2(stream, byteArrayPool)
    }
    constructor(
        decoder: GifDecoder?,
        encoder: BitmapEncoder?,
        bitmapPool: BitmapPoolStore?,
    ) {
        third = decoder
        second = encoder
        first = bitmapPool
        kind = 6
    }
    constructor(descriptor: ParcelFileDescriptor?, parsers: ArrayList<*>?, byteArrayPool: ArrayPool?) {
        kind = 9
        Preconditions.checkNotNull(byteArrayPool, "Argument must not be null")
        first = byteArrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        second = parsers
        third = i_2(descriptor)
    }
    /**
     * Bitmap drawables are wrapped with the pool in first and encoded by second; GIF drawables go
     * to the decoder in third; anything else yields null.
     */
    override fun decode(resourceHolder: ReferenceHolder, options: Options): ReferenceHolder? {
        val drawable = resourceHolder.get() as Drawable
        if (drawable is BitmapDrawable) {
            val bitmapDrawable = drawable
            val bitmap = BitmapResource.refBitmapResource(bitmapDrawable.bitmap, first as BitmapPool)
            return (second as ResourceEncoder).encode(bitmap, options)
        } else if (drawable is GifDrawable) {
            return (third as DrawableDecoder).decode(resourceHolder,options)
        }
        return null
    }

    /**
     * A permanent denial opens the settings dialog instead of calling the deny callback.
     */
    override fun onDenied(permissions: ArrayList<String>, alwaysDenied: Boolean) {
        if (alwaysDenied){
            PermissionUtils.showSettingsDialog(first as FilePermissionActivity, permissions)
        }else{
            (second as FilePermissionCallback).invoke()
        }
    }

    override fun onGranted(permissions: ArrayList<String>, allGranted: Boolean) {
        // The grant callback runs only when every requested permission was granted.
        if (allGranted){
            (third as FilePermissionCallback).invoke()
        }
    }

    private fun release(){
    }

    /**
     * Kind 8 reads from its buffered stream after reset; every other kind decodes straight from
     * the descriptor.
     */
    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return if (kind != 8) BitmapFactory.decodeFileDescriptor(
            (third as i_2).e().fileDescriptor, null, options
        ) else {
            val recycler = (first as i_2).k as RecyclableStream
            recycler.reset()
            BitmapFactory.decodeStream(recycler, null, options)
        }
    }
    @Throws(IOException::class)
    fun getImageType(): ImageHeaderParser.ImageType {
        if (kind != 8) {
            val reactor = third as i_2
            val byteArrayPool = first as ArrayPool
            val imageHeaderParsers = second as ArrayList<ImageParser>
            val itr = imageHeaderParsers.size
            // Each parser gets a new stream over the descriptor; the first result other than
            // UNKNOWN wins, and UNKNOWN is returned when every parser gives up.
            for ( idx in 0 until itr) {
                val parser1 = imageHeaderParsers[idx]
                var parser: RecyclableStream? = null
                try {
                    parser = RecyclableStream(
                        FileInputStream(reactor.e().fileDescriptor),
                        byteArrayPool
                    )
                    val type = parser1.getType(parser)
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    try {
                        parser?.close()
                    } catch (e: IOException) {
                        // Do nothing.
                    }
                    reactor.e()
                }
            }
        } else {
            val recycler = (first as i_2).k as RecyclableStream
            // The stream is reset first so the header is read from the start again.
            recycler.reset()
            return com.bumptech.glide.c.b(
                recycler,
                third as ArrayList<ImageParser>,
                second as ArrayPool
            )
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }
    /**
     * Kind 2 holds a LinearLayout root; every other kind is cast to ConstraintLayout.
     */
    override fun getRoot(): View {
        return when (kind) {
            2 -> {
                first as LinearLayout
            }
            else -> {
                first as ConstraintLayout
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        when(kind){
            1->{
                if (!(first as MainActivity).isDestroyed){

                }
            }
            else->{
                val activity = first as RegisterActivity
                if (!activity.isDestroyed) activity.runOnUiThread(WorkTask(22, activity))
            }
        }

    }

    override fun onResponse(call: Call, response: Response) {
        when(kind){
            1->{
                val activity = first as MainActivity
                if (!activity.isDestroyed) {
                    // The body is read on the callback thread, and only the result goes to the UI
                    // thread.
                    val text = response.body!!.string()
                    activity.runOnUiThread(
                        ResultRunnable(1, text,second as String,third as String, activity)
                    )
                }
            }
            else->{
                val activity = first as RegisterActivity
                if (!activity.isDestroyed) {
                    val text = response.body!!.string()
                    Logger2.log(text)
                    activity.runOnUiThread(
                        ResultRunnable(4, activity, text, second as String, third as String)
                    )
                }
            }
        }
    }
}
