/*
 * Adds one file to the view model's selected list while holding its select lock, and prints and
 * swallows any exception instead of passing it on.
 */
package model

import app.transfer2.FileEntity
import kotlinx.coroutines.sync.withLock

class AddSelectedFileJob(
    private val fileEntity: FileEntity,
    private val viewModel: ScanViewModel
) {
    suspend fun run() {
        try {
            viewModel.selectMutex.withLock {
                viewModel.selectedFiles.add(fileEntity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
