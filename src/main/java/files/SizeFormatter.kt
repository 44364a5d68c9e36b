package files

import app.transfer2.MmsSmsUtils

/** The file scanner's name for the size text of the transfer code. */
object SizeFormatter {
    /**
     * Same text as MmsSmsUtils.formatFileSize for the same size.
     */
    fun format(size: Long) = MmsSmsUtils.formatFileSize(size)
}
