/*
 * Tells ListAdapter how scan-category rows differ. Rows are matched by scanItemName and their
 * contents are compared by isScanned, fileCount and totalSize. For FileListAdapter's partial bind,
 * it supplies a Bundle that names each changed field.
 */
package app.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import model.ScanCategory

class ScanItemDiffCallback : DiffUtil.ItemCallback<ScanCategory>() {
    override fun areItemsTheSame(oldItem: ScanCategory, newItem: ScanCategory): Boolean {
        return oldItem.scanItemName == newItem.scanItemName
    }

    /**
     * selectState and scanType are not compared, so a selection change alone never triggers a
     * rebind.
     */
    override fun areContentsTheSame(oldItem: ScanCategory, newItem: ScanCategory): Boolean {
        return oldItem.isScanned == newItem.isScanned &&
                oldItem.fileCount == newItem.fileCount &&
                oldItem.totalSize == newItem.totalSize
    }
    /**
     * 获取局部更新的“补丁”。
     * 当 areItemsTheSame 为 true 但 areContentsTheSame 为 false 时被调用。
     * * @return 一个载荷对象（Bundle），用于描述变化了什么字段。
     * 如果返回 null，系统会退化为更新整个 View 的全量刷新。
     */
    override fun getChangePayload(oldItem: ScanCategory, newItem: ScanCategory): Any? {

        // 创建一个携带增量信息的“载荷包”
        val payload = Bundle()
        // 只对特定字段进行增量打包

        // 只有扫描状态真正翻转了，才去告诉绑定器去更新进度条显示
        if (oldItem.isScanned != newItem.isScanned) {
            // These keys must match the ones FileListAdapter checks: isScan, totalCount and
            // totalSize.
            payload.putBoolean("isScan", newItem.isScanned)
        }

        // 只有总数量变了，才把新的总数量放进包裹里
        if (oldItem.fileCount != newItem.fileCount) {
            payload.putInt("totalCount", newItem.fileCount)
        }
        // 只有总大小变了，才把新的总大小放进包裹里
        if (oldItem.totalSize != newItem.totalSize) {
            payload.putLong("totalSize", newItem.totalSize)
        }
        // 如果包裹是空的，说明内容没有发生实质性变化，返回 null


        return if (payload.isEmpty) null else payload
    }
}
