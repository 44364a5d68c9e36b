package app.binding

import binding.ActivityScanBinding

/** The scan screen's binding under the name, and view names, its callbacks use. */
typealias ScanScreenBinding = ActivityScanBinding

/**
 * Each property only renames a field of ActivityScanBinding. No view is looked up again, so
 * changing the layout ids changes what these names point to.
 */
val ScanScreenBinding.scanIvSelectContacts get() = scanIvSelectAll
val ScanScreenBinding.startButton get() = btCancalScan
val ScanScreenBinding.transferButton get() = background
val ScanScreenBinding.callLogLoading get() = pbLinkServiceLoadingIcon
val ScanScreenBinding.messageText get() = tvScanMessagesText
val ScanScreenBinding.messageLoading get() = pbServiceLoadingIcon
val ScanScreenBinding.callLogText get() = tvScanFilesText
