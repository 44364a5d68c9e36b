package app.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.ItemSummaryBinding
import app.transfer2.AppUtils
import com.dalnetro.chatsgo.R
import model.FileType
import model.ScanCategory
import model.SendState

/**
 * The transfer screen's category rows: type, files sent out of those selected, bytes sent, and
 * the send state (a spinning icon while the category is being sent). Rows come from the list given
 * to submitList; the payload keys are those of TransferItemDiffCallback.
 */
class TransferItemAdapter(diffCallback: DiffUtil.ItemCallback<ScanCategory>) :
    ListAdapter<ScanCategory, RotatingViewHolder>(diffCallback) {

    // The rows shown; setting it submits copies, so later changes reach the rows as diffs.
    var items: List<ScanCategory>?
        get() = currentList
        set(value) {
            // A null list clears the rows.
            submitList(value?.map { it.clone() })
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RotatingViewHolder {
        val binding = ItemSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RotatingViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: RotatingViewHolder, position: Int) {
        // The holder keeps only its view, so every bind looks the child views up again.
        val binding = ItemSummaryBinding.bind(holder.itemView)
        val item = getItem(position)
        // Any type other than photos, videos or audio is shown as documents.
        when (item.scanType) {
            FileType.PHOTOS -> {
                binding.typeIcon.setImageResource(R.drawable.icon_photo)
                binding.nameText.setText(R.string.title_photos)
            }
            FileType.VIDEOS -> {
                binding.typeIcon.setImageResource(R.drawable.icon_video)
                binding.nameText.setText(R.string.title_videos)
            }
            FileType.AUDIO -> {
                binding.typeIcon.setImageResource(R.drawable.icon_audio)
                binding.nameText.setText(R.string.title_audios)
            }
            else -> {
                binding.typeIcon.setImageResource(R.drawable.icon_document)
                binding.nameText.setText(R.string.title_docs)
            }
        }
        showCount(binding, item.sentCount, item)
        showSize(binding, item.sentSize, item)
        showState(holder, binding, item.sendState)
    }

    override fun onBindViewHolder(holder: RotatingViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payload means a full rebind; super routes it to the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val binding = ItemSummaryBinding.bind(holder.itemView)
        val item = getItem(position)
        // Several diffs can stack before one bind; each is applied in turn, so the last value
        // wins.
        payloads.forEach { p ->
            if (p is Bundle) {
                if (p.containsKey("isSend")) {
                    // The state arrives as an enum name; a missing string throws on !!, an unknown
                    // name throws in valueOf.
                    showState(holder, binding, SendState.valueOf(p.getString("isSend")!!))
                }
                if (p.containsKey("sendSuccessCount")) {
                    // Count and size arrive together under the count key; a missing size reads as
                    // 0.
                    showCount(binding, p.getInt("sendSuccessCount"), item)
                    showSize(binding, p.getLong("alreadySendSize"), item)
                }
            }
        }
    }

    override fun onViewRecycled(holder: RotatingViewHolder) {
        super.onViewRecycled(holder)
        // A reused holder may still be spinning its icon; stopping it here keeps the rotation off
        // the next row.
        holder.stopRotation(ItemSummaryBinding.bind(holder.itemView).stateIcon)
    }

    private fun showCount(binding: ItemSummaryBinding, sent: Int, item: ScanCategory) {
        // For example, 3 of 10 selected files sent shows "3/10".
        binding.countText.text = "$sent/${item.selectedCount}"
    }

    private fun showSize(binding: ItemSummaryBinding, sentSize: Long, item: ScanCategory) {
        binding.sizeText.text =
            AppUtils.formatFileSize(sentSize) + "/" + AppUtils.formatFileSize(item.selectedSize)
    }

    /**
     * Every state but SENDING stops the rotation, so only a sending row spins.
     */
    private fun showState(holder: RotatingViewHolder, binding: ItemSummaryBinding, state: SendState) {
        when (state) {
            SendState.SENDING -> {
                binding.stateIcon.setImageResource(R.drawable.icon_sending)
                binding.stateIcon.visibility = View.VISIBLE
                holder.startRotation(binding.stateIcon)
            }
            SendState.SEND_OVER -> {
                holder.stopRotation(binding.stateIcon)
                binding.stateIcon.setImageResource(R.drawable.icon_send_over)
                binding.stateIcon.visibility = View.VISIBLE
            }
            else -> {
                holder.stopRotation(binding.stateIcon)
                // INVISIBLE rather than GONE, so the row keeps the icon's space.
                binding.stateIcon.visibility = View.INVISIBLE
            }
        }
    }
}
