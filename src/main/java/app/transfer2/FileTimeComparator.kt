/*
 * Sorts files in ascending order of the date LogUtil parses from each name, or of the
 * last-modified time when that parse returns null.
 */
package app.transfer2

import java.io.File
import kotlin.comparisons.compareValues

class FileTimeComparator : Comparator<File> {
    // 优先按文件名中解析出的日期比较，解析失败时使用最后修改时间
    override fun compare(file1: File, file2: File): Int {
        val time1: Comparable<*> = LogUtil.parseLogFileDate(file1.name) ?: file1.lastModified()
        val time2: Comparable<*> = LogUtil.parseLogFileDate(file2.name) ?: file2.lastModified()
        return compareValues(time1, time2)
    }
}
