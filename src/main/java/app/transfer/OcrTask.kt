/*
 * Runs Tesseract recognition on an image file and passes the collected tokens to
 * WaTransferCallback2 with mode 1. Mode 0 does no work itself. It only starts a new thread running
 * mode 1, so a caller on the UI thread is not blocked. The engine is opened with the folder in
 * HashUtils.text, which TransferStepTask step 0 fills with a tessdata subfolder, so that step has
 * to run first.
 */
package app.transfer

import android.graphics.BitmapFactory
import com.googlecode.tesseract.android.TessBaseAPI
import com.dalnetro.chatsgo.activity.WaTransferActivity
import app.transfer2.HashUtils
import app.transfer2.MmsSmsUtils

/**
 * OCR 识别图片中的验证码：取含 3 个空格且长度不超过 19 的行，按空格拆分后回调
 */
class OcrTask(private val imagePath: String, private val activity: WaTransferActivity, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // Re-dispatches the same image path and activity with mode 1 on a fresh thread,
                // and this run then returns.
                Thread(OcrTask(imagePath, activity, 1)).start()
            }
            else -> {
                val baseApi = TessBaseAPI()
                val logger = HashUtils.fallbackInstance

                val codeList: MutableList<String> = mutableListOf()
                val callback = WaTransferCallback2(activity, 1)

                // Tesseract expects the parent of the tessdata folder, which is why the value set
                // in step 0 is passed without the "/tessdata" suffix.
                baseApi.init(HashUtils.text, "eng")
                baseApi.setImage(BitmapFactory.decodeFile(imagePath))
                // 执行识别
                val recognizedText = baseApi.utF8Text
                MmsSmsUtils.logInfo(logger, "TessUtils 识别结果：" + recognizedText)

                // 按行处理（单行文本也算一行）
                if (recognizedText.isNotEmpty()) {
                    // 按\n拆分并打印字符串数组
                    val wordsList = recognizedText.split("\n")
                    MmsSmsUtils.logInfo(logger, "TessUtils 回车拆分结果：" + wordsList)

                    // Text with no newline is one line. A kept line such as "abcd efgh
                    // ijkl mnop" (19 chars, 3 spaces) adds four entries.
                    for (i in wordsList) {
                        // Counts spaces per line, because only lines with exactly three of them
                        // are kept.
                        var spaceCount = 0
                        for (char in i.indices) {
                            if (i[char] == ' ') spaceCount++
                        }
                        // 如果有 3 个空格并且长度 <= 19
                        if (spaceCount == 3 && i.length <= 19) {
                            // 按空格拆分
                            val words = i.split(" ")
                            MmsSmsUtils.logInfo(logger, "TessUtils 空格拆分结果：" + words)

                            // Exactly three spaces always split into four entries. Doubled spaces
                            // produce empty strings, and those are added too.
                            for (m in words) {
                                codeList.add(m)
                            }
                        }
                    }
                }
                // Frees the native engine once the text has been read; codeList no longer depends
                // on it.
                baseApi.end()

                // The callback runs even when codeList is empty, for example when the image gave
                // no text or no line qualified.
                callback.invoke(codeList)
            }
        }
    }

}
