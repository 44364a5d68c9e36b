/*
 * Starts a storage scan at the external storage root. Each visible folder except the app's own
 * ChatsGo directory is scanned in its own coroutine on the given scope. Each root-level file whose
 * path does not contain this app's package name or the recovery folder name becomes a file entity
 * and is categorized on the view model's scope. run returns once everything is launched, not when
 * scanning ends; any exception stops the loop and is only printed.
 */
package app.transfer2

import android.os.Environment
import androidx.lifecycle.viewModelScope
import app.scan.FileScanner
import files.FolderUtils
import android.content.Context
import model.ScanViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.CategorizeFileJob

internal class ScanStorageCoroutine(
    private val scope: CoroutineScope,
    private val scanCallback: FileScanner
) {

    /**
     * 在协程中执行完整的文件扫描流程：
     * 1. 遍历外部存储根目录下的所有文件夹
     * 2. 对每个子文件夹在新协程中递归扫描
     * 3. 根目录下的普通文件直接生成文件实体并交给 ViewModel 处理
     */
    fun run() {
        try {
            val logTag = "getAllFilesNormal "
            LogUtil.logError(logTag, "开始文件扫描 不扫描data文件========>" )

            val externalStorageRoot = Environment.getExternalStorageDirectory()
            if (externalStorageRoot == null) {
                return
            }
            // 如果外部存储不可用，直接退出
            if (!FolderUtils.isFolderAllowed(externalStorageRoot)) return

            // 获取根目录下所有文件/文件夹
            val allFilesAndFolders = externalStorageRoot.listFiles()
            if (allFilesAndFolders.isNullOrEmpty()) return

            // 遍历每个文件或文件夹
            for (fileOrFolder in allFilesAndFolders) {
                if (fileOrFolder.isDirectory && !fileOrFolder.isHidden) {
                    // The check compares exact absolute paths, so only that one folder is skipped.
                    if (fileOrFolder.absolutePath == AppConfig.getChatsgoDir()){
                        LogUtil.logError(logTag, "ChatsGo目录 跳过扫描 file path => ${fileOrFolder.absolutePath}  ")
                        continue
                    }
                    scope.launch { ScanFolderCoroutine(fileOrFolder, scanCallback).run() }
                }else{
                    if (fileOrFolder.isDirectory && fileOrFolder.isHidden){
                        // 隐藏文件夹不扫描
                        LogUtil.logError(logTag, "隐藏文件夹  跳过 file isHidden: ${fileOrFolder.isHidden}   file path => ${fileOrFolder.absolutePath}  ")
                    }else{
                        // The cast requires scanCallback.root to be a Context. Anything else
                        // throws ClassCastException, which the catch below handles; the remaining
                        // entries are then not processed.
                        val haveSugoil = fileOrFolder.absolutePath.contains((scanCallback.root as Context).packageName) || fileOrFolder.absolutePath.contains("SugoilabFileRecovery")
                        if (!haveSugoil){
                            val result = scanCallback.buildFileEntity(fileOrFolder)
                            if (result  != null){
                                // A null first skips categorizing. A non-null value of another
                                // type throws and ends the loop, as with the cast above.
                                val additionalMarker = scanCallback.first as ScanViewModel?
                                if (additionalMarker != null) {
                                    val localScope = additionalMarker.viewModelScope
                                    localScope.launch { CategorizeFileJob(result, additionalMarker).run() }
                                }
                            }
                        }else{
                            LogUtil.logError("listFilesInDirWithFilterNew ", "包含 SugoilabFileRecovery 跳过 ile path => ${fileOrFolder.absolutePath}  " )
                        }
                    }
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
