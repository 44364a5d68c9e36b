/*
 * Hands one file to the view model's categorizer while holding its classify lock, skipping files
 * of size zero or less; exceptions are printed and swallowed.
 */
package model

import app.transfer2.FileEntity
import kotlinx.coroutines.sync.withLock

class CategorizeFileJob(
    private val fileEntity: FileEntity,
    private val viewModel: ScanViewModel
) {
    suspend fun run() {
        try {
            if (fileEntity.sizeLong > 0) {
                viewModel.classifyMutex.withLock {
                    viewModel.categorizeFile(fileEntity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
