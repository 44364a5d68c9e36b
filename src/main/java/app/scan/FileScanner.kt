/*
 * Walks external storage on a background coroutine and turns each recognized file into a
 * FileEntity for the view model; depending on the constructor, an instance can instead act as a
 * plain view binding or hold three lists. awaitJobs launches scanDirectory from the storage root
 * and waits for it to finish. scanDirectory recurses into visible folders, posts every visited
 * path to the result holder and passes eligible files to buildFileEntity. The shared root, first,
 * second and third fields hold different objects in each role.
 */
package app.scan

import android.content.Context
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.transfer2.FileEntity
import app.transfer2.FileType
import app.transfer2.FileTypeDetector
import app.transfer2.LogUtil
import files.FolderUtils
import files.SizeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ScanResultHolder
import model.ScanViewModel
import util.ListUtils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * getRoot is the only ViewBinding member, and only instances from the view constructor hold a
 * layout in root.
 */
class FileScanner : ViewBinding {
    // Selects which role this instance serves: 0 list holder, 1 constraint binding, 3 scanner, else linear binding
    val kind: Int
    /**
     * Holds the Context in the scanner role, where its package name is used to exclude files, and
     * the returned layout in the view role.
     */
    var root: Any? = null
    /**
     * Holds the ScanViewModel in the scanner role, which receives both classified and unknown
     * files; when it is null, those calls are skipped.
     */
    var first: Any? = null
    /**
     * Holds the ScanResultHolder in the scanner role, which is told every path visited, files and
     * folders alike.
     */
    var second: Any? = null
    /**
     * Set once by each constructor: the IO scope for scanning, the ImageView, or the third list.
     */
    val third: Any?
    var fourth: Any? = null

    constructor(context: Context, viewModel: ScanViewModel?, scanResultHolder: ScanResultHolder?) {
        this.kind = 3
        this.root = context
        this.first = viewModel
        this.second = scanResultHolder
        // Dispatchers.IO keeps the blocking recursive disk walk off the main thread.
        this.third = CoroutineScope(Dispatchers.IO)
    }

    /**
     * With kind 1, getRoot returns group as a ConstraintLayout; any other value returns it as a
     * LinearLayout.
     */
    constructor(
        group: ViewGroup,
        view: View,
        secondView: View,
        imageView: ImageView,
        textView: TextView,
        kind: Int
        ) {
        this.kind = kind
        this.root = group
        this.first = view
        this.second = secondView
        this.third = imageView
        this.fourth = textView
    }

    constructor() {
        this.kind = 0
        this.first = ArrayList<Any?>()
        this.second = ArrayList<Any?>()
        this.third = ArrayList<Any?>()
    }

    /**
     * Suffix groups are tested in the order photos, videos, music, documents, and the first match
     * sets the type; for example, '/sdcard/DCIM/IMG.JPG' lowercases to end in '.jpg' and becomes
     * PHOTOS. Any exception while building is printed and returns null.
     */
    fun buildFileEntity(file: File): FileEntity? {
        var sizeText = ""
        try {
            val entity = FileEntity()
            val lowerPath = file.absolutePath.lowercase(Locale.getDefault())
            // This is kept only as text on the entity; the category below depends on the suffix
            // alone.
            val detectedType = FileTypeDetector.detect(file.absolutePath).toString()
            LogUtil.logError("findSingleFileUpdateAllTypeUi ", "类型检查： filePathLowCase => $lowerPath  ")
            if (lowerPath.endsWith(".bmp") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".heic")
                || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".png")
                || lowerPath.endsWith(".tif") || lowerPath.endsWith(".tiff") || lowerPath.endsWith(".webp")
                || lowerPath.endsWith(".jfif") || lowerPath.endsWith(".heif") || lowerPath.endsWith(".avif")
                || lowerPath.endsWith(".pef") || lowerPath.endsWith(".raf") || lowerPath.endsWith(".rw2")
                || lowerPath.endsWith(".orf") || lowerPath.endsWith(".ico") || lowerPath.endsWith(".svg")
                || lowerPath.endsWith(".dds") || lowerPath.endsWith(".pic") || lowerPath.endsWith(".tga")
                || lowerPath.endsWith(".cr2")
            ) {
                entity.type = FileType.PHOTOS
            } else if (lowerPath.endsWith(".mp4") || lowerPath.endsWith(".mkv") || lowerPath.endsWith(".mov")
                || lowerPath.endsWith(".mpeg") || lowerPath.endsWith(".webm") || lowerPath.endsWith(".avi")
                || lowerPath.endsWith(".flv") || lowerPath.endsWith(".wmv") || lowerPath.endsWith(".ts")
                || lowerPath.endsWith(".m2ts") || lowerPath.endsWith(".mod") || lowerPath.endsWith(".xvid")
                || lowerPath.endsWith(".vob") || lowerPath.endsWith(".m4v") || lowerPath.endsWith(".3gp")
                || lowerPath.endsWith(".rmvb")
            ) {
                entity.type = FileType.VIDEOS
            } else if (lowerPath.endsWith(".mp3") || lowerPath.endsWith(".m4a") || lowerPath.endsWith(".aac")
                || lowerPath.endsWith(".aiff") || lowerPath.endsWith(".ac3") || lowerPath.endsWith(".alac")
                || lowerPath.endsWith(".amr") || lowerPath.endsWith(".flac") || lowerPath.endsWith(".ogg")
                || lowerPath.endsWith(".wav") || lowerPath.endsWith(".wma") || lowerPath.endsWith(".mka")
            ) {
                entity.type = FileType.MUSIC
            } else if (lowerPath.endsWith(".doc") || lowerPath.endsWith(".docx") || lowerPath.endsWith(".ppt")
                || lowerPath.endsWith(".pptx") || lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx")
                || lowerPath.endsWith(".pdf") || lowerPath.endsWith(".txt") || lowerPath.endsWith(".epub")
                || lowerPath.endsWith(".7z") || lowerPath.endsWith(".zip") || lowerPath.endsWith(".apk")
                || lowerPath.endsWith(".iso") || lowerPath.endsWith(".csv") || lowerPath.endsWith(".tar")
                || lowerPath.endsWith(".mpp") || lowerPath.endsWith(".wps") || lowerPath.endsWith(".wpt")
                || lowerPath.endsWith(".accdb") || lowerPath.endsWith(".dot") || lowerPath.endsWith(".dotm")
                || lowerPath.endsWith(".dotx") || lowerPath.endsWith(".iso9") || lowerPath.endsWith(".pot")
                || lowerPath.endsWith(".potm") || lowerPath.endsWith(".potx") || lowerPath.endsWith(".pps")
                || lowerPath.endsWith(".ppsm") || lowerPath.endsWith(".ppsx") || lowerPath.endsWith(".pptm")
                || lowerPath.endsWith(".rtf") || lowerPath.endsWith(".xlsb") || lowerPath.endsWith(".xlsm")
                || lowerPath.endsWith(".xlt") || lowerPath.endsWith(".xltm") || lowerPath.endsWith(".xltx")
                || lowerPath.endsWith(".mobi") || lowerPath.endsWith(".cbz") || lowerPath.endsWith(".azw3")
            ) {
                entity.type = FileType.DOCUMENTS
            } else {
                LogUtil.logError("findSingleFileUpdateAllTypeUi ", "没有找到相关类型 => $lowerPath  ")
                // Unknown suffixes get just folder, path and name before going to addOtherFile,
                // and the null return keeps scanDirectory from also categorizing them.
                entity.folder = folderNameOf(file.absolutePath)
                entity.filePath = file.absolutePath
                entity.fileName = file.name
                (first as ScanViewModel?)?.addOtherFile(entity)
                return null
            }
            entity.folder = folderNameOf(file.absolutePath)
            entity.filePath = file.absolutePath
            entity.fileName = file.name
            entity.category = "ALL"
            entity.detectedType = detectedType
            val calendar = Calendar.getInstance()
            val lastModified = file.lastModified()
            // The date is formatted as day/month/year in the default time zone, while
            // lastModifiedMillis keeps the raw millisecond value; a missing file reports 0, which
            // formats as the epoch date.
            val format: DateFormat = SimpleDateFormat("dd/MM/yyyy")
            calendar.timeInMillis = lastModified
            entity.lastModified = format.format(calendar.time)
            entity.lastModifiedMillis = file.lastModified()
            // sizeText stays empty whenever the size is -1, which covers a folder that FolderUtils
            // reports as -1 and any path that is not an existing regular file.
            if (file.isDirectory) {
                val folderSize = FolderUtils.getFolderSize(file)
                if (folderSize != -1L) {
                    sizeText = SizeFormatter.format(folderSize)
                }
            } else {
                val length = if (file.exists() && file.isFile) file.length() else -1L
                if (length != -1L) {
                    sizeText = SizeFormatter.format(length)
                }
            }
            entity.sizeText = sizeText
            // The stored size follows the same rules as sizeText, so -1 marks a size that could
            // not be read, as distinct from an empty file.
            entity.size = if (file.isDirectory) {
                FolderUtils.getFolderSize(file)
            } else if (file.exists() && file.isFile) {
                file.length()
            } else {
                -1L
            }
            return entity
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns with no effect when FolderUtils rejects the folder, when listFiles returns null
     * because the path is not a readable directory, or when the folder is empty. Each entry is
     * posted to the result holder before it is examined, so skipped entries are reported too.
     */
    fun scanDirectory(directory: File) {
        if (FolderUtils.isFolderAllowed(directory)) {
            val files = directory.listFiles() ?: return
            if (files.isEmpty()) {
                return
            }
            files.forEach { file: File ->
                (second as ScanResultHolder?)?.postScanPath(file.absolutePath)
                // Only visible subfolders are descended into, depth first; a hidden folder is
                // logged and its whole subtree is skipped.
                if (file.isDirectory && !file.isHidden) {
                    LogUtil.logError("listFilesInDirWithFilterNew ", "递归扫描文件夹： file path => " + file.absolutePath + "  ")
                    scanDirectory(file) // 递归
                } else if (file.isDirectory && file.isHidden) {
                    LogUtil.logError(
                        "listFilesInDirWithFilterNew ",
                        "隐藏文件夹 跳过  file isHidden: " + file.isHidden + "   file path => " + file.absolutePath + "  "
                    )
                } else {
                    // Files whose paths contain the app's own package name or the fixed folder
                    // name below are logged and never turned into entities.
                    if (file.absolutePath.contains((root as Context).packageName)) {
                        LogUtil.logError(
                            "listFilesInDirWithFilterNew ",
                            "包含 SugoilabFileRecovery 跳过 ile path => " + file.absolutePath + "  "
                        )
                    } else if (file.absolutePath.contains("SugoilabFileRecovery")) {
                        LogUtil.logError(
                            "listFilesInDirWithFilterNew ",
                            "包含 SugoilabFileRecovery 跳过 ile path => " + file.absolutePath + "  "
                        )
                    } else {
                        // A null result here means the file had an unknown suffix or failed to
                        // build, so only classified entities reach categorizeFile.
                        val mediaFile = buildFileEntity(file)
                        mediaFile?.let {
                            LogUtil.logError(
                                "listFilesInDirWithFilterNew ",
                                "文件准备添加到队列 : " + mediaFile.fileName + "   file path => " + mediaFile.filePath + "  "
                            )
                            (first as ScanViewModel?)?.categorizeFile(mediaFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires the scanner role, since third must be the CoroutineScope. The Job is stored in
     * fourth, then the caller suspends in join until the whole walk, including every nested
     * folder, has finished.
     */
    suspend fun awaitJobs() {
        val job = (third as CoroutineScope).launch {
            scanDirectory(Environment.getExternalStorageDirectory())
        }
        this.fourth = job
        job.join()
    }

    /**
     * In the scanner role root is a Context, and in the list role it is null, so neither cast
     * holds for those instances.
     */
    override fun getRoot(): View {
        return when (kind) {
            1 -> root as ConstraintLayout
            else -> root as LinearLayout
        }
    }

    companion object {
        // Takes the third "/"-separated segment of the path, or "other" when the path has no separator
        @JvmStatic
        fun folderNameOf(path: String): String {
            if (!path.contains("/")) {
                return "other"
            }
            // A leading '/' makes the first split item empty, so '/storage/emulated/0/a.jpg'
            // splits into '', 'storage', 'emulated', '0', 'a.jpg', and the third segment is
            // 'emulated'.
            return ListUtils.itemAt(2, path.split("/")) as String
        }
    }
}
