/*
 * Binds scan-category rows into item_scan cards inflated through data binding, reading each row
 * from the items field by position. A full bind sets the checkbox icon from selectState, the type
 * icon and title from scanType, progress-bar visibility from isScanned, the count and size text,
 * and the enabled state and dimming from fileCount. It then installs a fresh SelectClickListener
 * on the checkbox. A partial bind takes Bundle payloads from ScanItemDiffCallback and redraws only
 * the parts their keys name. selectUpdate must be assigned before any checkbox is tapped, because
 * the click listener calls it.
 */
package app.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.ProgressCardBinding
import app.connect.SelectAllUpdater
import app.transfer2.MmsSmsUtils
import com.dalnetro.chatsgo.R
import model.FileType
import model.ScanCategory
import model.SelectState

/**
 * Item count, full binds and partial binds all read the items field, so a list given to
 * submitList only decides which rows are redrawn.
 */
class  FileListAdapter(diffCallback: DiffUtil.ItemCallback<ScanCategory>) : ListAdapter<ScanCategory,ItemViewHolder>(diffCallback) {

    // 存储当前显示的数据项列表
    var items: List<ScanCategory>? = null

    // 用于通知外部选择状态更新的监听器
    lateinit var selectUpdate: SelectAllUpdater


    // 返回列表项数量
    override fun getItemCount(): Int {
        // When items is null no rows are shown at all, whatever list was passed to submitList.
        return items?.size ?: 0
    }

    /**
     * 绑定数据到对应的ViewHolder
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // This is the binding attached by DataBindingUtil.inflate in onCreateViewHolder; if none
        // is found, the row is left as it was.
        val binding = DataBindingUtil.getBinding<ProgressCardBinding>(holder.itemView)
        binding?.let { safeBinding ->
            // 获取当前位置的数据项

            val currentItem:ScanCategory? = items?.get(position)
            // A null item at this position also leaves the row unbound.
            currentItem?.let {
                // Only SELECT_ALL and SELECT_HALF get their own icons; UNSELECT and any other
                // state show the empty box.
                when(it.selectState){
                    SelectState.SELECT_ALL-> safeBinding.leftIcon.setImageResource(R.drawable.image_check_box_select)
                    SelectState.SELECT_HALF->safeBinding.leftIcon.setImageResource(R.drawable.image_check_box_half)
                    else -> safeBinding.leftIcon.setImageResource(R.drawable.image_check_box_unselect)
                }


                // 根据不同的分类类型设置对应的图标和标题
                if (it.scanType == FileType.PHOTOS) {
                    // A scanType other than these four leaves the icon and subtitle as the
                    // recycled view last had them.
                    safeBinding.rightIcon.setImageResource(R.drawable.icon_photo)
                    safeBinding.subtitleText.setText(R.string.title_photos)

                } else if (it.scanType == FileType.VIDEOS) {
                    safeBinding.rightIcon.setImageResource(R.drawable.icon_video)
                    safeBinding.subtitleText.setText(R.string.title_videos)
                } else if (it.scanType == FileType.AUDIO) {
                    safeBinding.rightIcon.setImageResource(R.drawable.icon_audio)
                    safeBinding.subtitleText.setText(R.string.title_audios)
                } else if (it.scanType == FileType.DOCUMENTS) {
                    safeBinding.rightIcon.setImageResource(R.drawable.icon_document)
                    safeBinding.subtitleText.setText(R.string.title_docs)
                }

                // 更新进度条的状态
                val isScan = it.isScanned
                val progressBar = safeBinding.scanPbMessage
                // Visibility is only switched between GONE and VISIBLE, so a bar that is INVISIBLE
                // stays that way; the payload bind below uses the same check.
                if (isScan) {
                    if (progressBar.visibility == View.GONE) {
                        progressBar.visibility = View.VISIBLE
                    }
                }
                if (!isScan) {
                    if (progressBar.visibility == View.VISIBLE) {
                        progressBar.visibility = View.GONE
                    }

                }

                // 设置文件数量和总大小信息
                val s = String.format(
                    safeBinding.root.context.getString(R.string.scan_item_information),
                    it.fileCount.toString(),
                    MmsSmsUtils.formatFileSize( it.totalSize)
                )
                // The format string gets the count as plain text and the size as formatted by
                // MmsSmsUtils; for example, fileCount 12 fills the first slot with "12".
                safeBinding.titleText.text = s
                // 如果没有文件（文件数量为0），则禁用选择按钮
                if (it.fileCount > 0) {
                    // A category with zero files cannot be selected. The alpha step below reads
                    // back this enabled flag, so the two steps must stay in this order.
                    safeBinding.leftIcon.isEnabled = true
                }else{
                    safeBinding.leftIcon.isEnabled = false
                }
                // 根据启用状态调整透明度
                if (!safeBinding.leftIcon.isEnabled) {
                    // Half opacity dims the whole card for a disabled row, not just the checkbox.
                    safeBinding.root.alpha = 0.5f
                }else{
                    safeBinding.root.alpha = 1f
                }

                // 设置左侧图标的点击事件，用于切换选择状态
                safeBinding.leftIcon.setOnClickListener(
                    SelectClickListener(it,safeBinding,this,position)
                )
                // 执行待绑定操作，确保DataBinding及时更新
                safeBinding.executePendingBindings()
            }
        }
    }

    /**
     * 创建ViewHolder实例
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds holder views to itself.
        val binding: ProgressCardBinding = DataBindingUtil.inflate(inflater, R.layout.item_scan, parent, false)
        // Only the root view is kept in the holder, and both bind methods look the binding up
        // again from it with getBinding.
        return ItemViewHolder(binding.root)
    }

    /**
     * 拿到的 Payload 是 ScanItemDiffCallback 生成的 Bundle，直接去取我想要的key里面的值就行
     */
    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
        payloads: MutableList<Any?>,
    ) {
        // An empty payload list means a full rebind, and this super call routes to the
        // two-argument onBindViewHolder above.
        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val binding = DataBindingUtil.getBinding<ProgressCardBinding>(holder.itemView)
        // This requires items to be non-null whenever a payload arrives, and it must already hold
        // the new values, because they are read from this item rather than from the Bundle.
        val item = items!![position]
        // Several Bundles can be queued for one row before it is rebound, and each is applied in
        // turn; payloads that are not Bundles are skipped.
        payloads.forEach {p->
            when(p){
                is Bundle -> {
                    binding?.let {
                        // Only the presence of each key matters; the Boolean, Int or Long stored
                        // under it is never read.
                        if(p.containsKey("isScan")){
                            val currentState = item.isScanned
                             // 轻量级的局部 UI 切换
                            val progressBar = it.scanPbMessage
                            if (currentState) {
                                if (progressBar.visibility == View.GONE) {
                                    progressBar.visibility = View.VISIBLE
                                }
                            }
                            if (!currentState) {
                                if (progressBar.visibility == View.VISIBLE) {
                                    progressBar.visibility = View.GONE
                                }

                            }
                        }

                        // A count change also recomputes the enabled flag and dimming. Going from
                        // 0 to 3 files, for example, enables the checkbox and sets alpha back to
                        // 1.
                        if (p.containsKey("totalCount")){
                             val totalCountStr = item.fileCount.toString()
                              // 更新数量和大小文本
                            val totalSizeFormatStr = MmsSmsUtils.formatFileSize(item.totalSize)
                            val completeInfo = String.format(
                                    it.root.context.getString(R.string.scan_item_information),
                                    totalCountStr,
                                    totalSizeFormatStr
                            )
                            it.titleText.text = completeInfo
                            if (item.fileCount > 0) {
                                it.leftIcon.isEnabled = true
                            } else {
                                it.leftIcon.isEnabled = false
                            }
                            // 根据启用状态调整透明度
                            if (!it.leftIcon.isEnabled) {
                                it.root.alpha = 0.5f
                            } else {
                                it.root.alpha = 1f
                            }
                        }
                        // A size change rewrites the same text but leaves the enabled state alone.
                        // When both keys are present, the text is simply set twice to the same
                        // value.
                        if (p.containsKey("totalSize")){
                            // 更新数量和大小文本
                            val totalCountStr = item.fileCount.toString()
                            val totalSizeFormatStr = MmsSmsUtils.formatFileSize(item.totalSize)
                            val completeInfo = String.format(
                                    it.root.context.getString(R.string.scan_item_information),
                                    totalCountStr,
                                    totalSizeFormatStr
                            )
                            it.titleText.text = completeInfo
                        }

                    }
                }

            }

        }


    }
}
