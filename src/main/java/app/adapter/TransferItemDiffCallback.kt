/*
 * Diffs rows of a transfer list by scanItemName and by send state, sent count, sent size and
 * failed count. It returns a Bundle whose keys name what changed, so a partial bind can redraw
 * just those parts.
 */
package app.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import model.ScanCategory

class TransferItemDiffCallback : DiffUtil.ItemCallback<ScanCategory>() {

    // 1. 判断是否为同一个对象
    override fun areItemsTheSame(oldItem: ScanCategory, newItem: ScanCategory): Boolean {
        // Two rows with the same scanItemName count as the same row even if everything else
        // differs.
        return oldItem.scanItemName == newItem.scanItemName
    }

    // 2. 判断内容是否发生任何变化（用于是否需要触发刷新）
    override fun areContentsTheSame(oldItem: ScanCategory, newItem: ScanCategory): Boolean {
        return oldItem.sendState == newItem.sendState &&
                oldItem.sentCount == newItem.sentCount &&
                oldItem.sentSize == newItem.sentSize &&
                oldItem.failedCount == newItem.failedCount
    }

    // 3. 告知 RecyclerView 具体哪些状态发生了变化
    override fun getChangePayload(oldItem: ScanCategory, newItem: ScanCategory): Any? {
        val bundle = Bundle()

        // --- 发送状态对比 ---
        if (oldItem.sendState != newItem.sendState) {
            // The enum is stored by its name, so the receiving side gets a String rather than the
            // enum value.
            bundle.putString("isSend", newItem.sendState.name)
        }

        // --- 数字与大小对比 ---
        if (oldItem.sentCount != newItem.sentCount || oldItem.sentSize != newItem.sentSize) {
            // Count and size are packed together when either one changes, so the binder always
            // receives both.
            bundle.putInt("sendSuccessCount", newItem.sentCount)
            bundle.putLong("alreadySendSize", newItem.sentSize)
        }

        if (oldItem.failedCount != newItem.failedCount) {
            bundle.putInt("sendFailCount", newItem.failedCount)
        }

        // getChangePayload runs after areContentsTheSame is false, and both compare the same four
        // fields. So null is returned here only when the method is called directly with equal
        // items.
        return if (bundle.isEmpty) null else bundle // 只有真正发生变化才返回补丁包，否则返回 null
    }
}
