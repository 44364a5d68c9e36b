package app.binding

import binding.ActivityTransferBinding

/** The transfer screen's binding under the name, and view names, its observer uses. */
typealias TransferScreenBinding = ActivityTransferBinding

/**
 * These are renames only: send shows in the download-progress views and receive in the
 * scan-contacts ones.
 */
val TransferScreenBinding.sendLayout get() = llDownloadFileProgress
val TransferScreenBinding.receiveLayout get() = llScanContactsProgress
val TransferScreenBinding.sendCountText get() = tvAlbumProgressText
val TransferScreenBinding.receiveCountText get() = tvTransferProgress
