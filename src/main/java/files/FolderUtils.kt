package files

import java.io.File

/**
 * Folder helpers for the storage scan.
 */
object FolderUtils {

    /**
     * A folder is scanned only when it exists, is a directory and can be read.
     */
    @JvmStatic
    fun isFolderAllowed(folder: File?): Boolean {
        // False for null, missing, plain-file or unreadable paths.
        return folder != null && folder.exists() && folder.isDirectory && folder.canRead()
    }

    /**
     * Total bytes of the files below the folder, or -1 when it cannot be read.
     */
    @JvmStatic
    fun getFolderSize(folder: File): Long {
        if (!folder.exists()) return -1L
        // listFiles() is null for a plain file or an unreadable folder, so both give -1.
        val files = folder.listFiles() ?: return -1L
        var size = 0L
        for (file in files) {
            size += if (file.isDirectory) {
                val sub = getFolderSize(file)
                // An unreadable subfolder (-1) counts as 0. For example, files of 10 and 20 bytes
                // plus one unreadable subfolder give 30.
                if (sub > 0) sub else 0L
            } else {
                file.length()
            }
        }
        return size
    }
}
