/*
 * Decodes QR codes from CameraX analysis frames with ZXing. For each frame it copies the luminance
 * plane into a byte array and wraps it as a PlanarYUVLuminanceSource covering the full frame. It
 * then binarizes the source with HybridBinarizer and decodes with a reader limited to QR_CODE. A
 * decoded Result is handed to the listener on the thread running analyze. Frames without a code
 * are dropped quietly, and the frame is closed on every path so the camera keeps delivering new
 * ones.
 */
package app.receive

import android.util.Log
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.connect.ConnectGuideObserver
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.DecodeHintType
import com.google.zxing.FormatException
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

class QrCodeAnalyzer(
    private val listener: ConnectGuideObserver // 回调，参数是识别到的二维码结果
) : ImageAnalysis.Analyzer {

    // 初始化ZXing读取器
    private val reader = MultiFormatReader().apply {
        // 只识别 QR_CODE 格式
        val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)
        )
        // These hints stay in effect because decodeWithState reuses the reader's existing hints
        // instead of setting new ones.
        setHints(hints)
    }

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        // 获取图像数据 (主要是Y平面的亮度数据)
        val mediaImage = imageProxy.image ?: run {
            imageProxy.close()
            return
        }
        // Plane 0 holds the Y luminance samples, which is all ZXing needs to find a code.
        val planeProxy = mediaImage.planes[0]
        val buffer = planeProxy.buffer
        buffer.rewind() // 确保从头读取
        val data = ByteArray(buffer.remaining())
        buffer.get(data) // 读取数据到字节数组

        // 构建ZXing需要的亮度源
        val source = PlanarYUVLuminanceSource(
            data,           // Y平面数据
            imageProxy.width,
            imageProxy.height,
            0, 0,           // 左上角点
            imageProxy.width,
            imageProxy.height,
            false           // not mirrored
        )
        // 构建二值位图
        val binaryBitmap = BinaryBitmap(HybridBinarizer(source))

        // 尝试解码
        try {
            // Exceptions other than the three caught below leave analyze, but the finally block
            // still runs first.
            val result = reader.decodeWithState(binaryBitmap)
            // 成功识别到二维码
            listener(result)
        } catch (e: NotFoundException) {
            // 当前图像帧没有找到二维码，这是常态，直接忽略
        } catch (e: ChecksumException) {
            // 校验失败
            Log.w("ScannerActivity", "ZXing ChecksumException: ${e.message}")
        } catch (e: FormatException) {
            // 格式错误
            Log.w("ScannerActivity", "ZXing FormatException: ${e.message}")
        } finally {
            reader.reset() // 重置Reader，为下一次解码做准备
            imageProxy.close() // 务必关闭imageProxy，否则后续帧不会再送达
        }
    }
}
