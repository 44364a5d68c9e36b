/*
 * Logs which folder is being scanned, then passes that folder to the scanner's scanDirectory;
 * ScanStorageCoroutine launches one of these for each top-level folder.
 */
package app.transfer2

import app.scan.FileScanner
import java.io.File

internal class ScanFolderCoroutine(
    private val directory: File, // 当前要扫描的文件夹
    private val scanCallback:  FileScanner  // 文件扫描器
) {
    /**
     * 在协程中执行：记录日志并扫描该文件夹
     */
    fun run() {
        val logTag: String = "getAllFilesNormal "
        val content = "创建协程开始扫描文件夹： file path => ${directory.absolutePath}  "
        LogUtil.logError(logTag, content)
        // 扫描该文件夹
        scanCallback.scanDirectory(directory, )
    }
}
