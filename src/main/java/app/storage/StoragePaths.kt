package app.storage

import app.transfer2.AppConfig

/**
 * Folders the app writes its exports to.
 */
object StoragePaths {
    /**
     * The folder holding what goes to the iPhone: the messages database, its attachments and the
     * call-log database.
     */
    @JvmStatic
    fun getTransferDir(): String = AppConfig.getChatsgoDir() + "/Backup"
}
