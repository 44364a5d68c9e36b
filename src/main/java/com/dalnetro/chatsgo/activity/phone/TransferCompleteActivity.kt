/*
 * Shows the result screen after a phone-to-phone transfer. The "type" extra picks the headline,
 * icon and which panels are visible. The counts come from the ScanViewModel's scanMessage list:
 * initView sums each item's sent and total counts and sizes into the fields, takes the left-over
 * figures as totals minus sent, and writes both pairs as "count / total" with a formatted size.
 * initData only wires the button.
 */
package com.dalnetro.chatsgo.activity.phone

import android.view.View
import app.binding.DetailPanelBinding
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import app.connect.AnalyticsClickAction
import model.ScanViewModel
import app.transfer2.AppConfig
import app.transfer2.AnalyticsLogger
import app.transfer2.MmsSmsUtils
import app.transfer.MultiClickListener

class TransferCompleteActivity : BaseActivity<DetailPanelBinding>() {


    /**
     * Running sums filled in initView; each starts at DEFAULT_FLAG (0), so the sums start from
     * zero every time the activity is created.
     */
    private var transferredFiles = DEFAULT_FLAG
    private var accumulatedFiles = DEFAULT_FLAG
    private var transferredBytes = DEFAULT_FLAG.toLong()
    private var accumulatedBytes = DEFAULT_FLAG.toLong()
    private var totalFiles = DEFAULT_FLAG
    private var totalBytes = DEFAULT_FLAG.toLong()
    /**
     * Read once in initView, where its value is cast to ScanViewModel; any other type there throws
     * ClassCastException.
     */
    private val dataSource: Lazy<*> = lazy(AnalyticsClickAction(3))
    override fun createBinding(): DetailPanelBinding {
        return DetailPanelBinding.inflate(layoutInflater)
    }

    override fun initView() {

        MmsSmsUtils.copyAssetsDir(this,"so", AppConfig.getChatsgoDir())
        binding.lifecycleOwner = this
        val type=intent.getStringExtra("type")
        // A missing extra or any value other than these four matches no branch, so the layout
        // keeps its default texts, icon and visibility.
        when(type){
            "success"-> {
                binding.textThree.text = getString(R.string.transfer_completed)
                binding.iconView.setImageResource(R.drawable.icon_transcomplete_successed)
                binding.leftLayout.visibility = View.GONE
                binding.textTwo.visibility = View.GONE
            }
            "fail"-> {
                binding.textThree.text = getString(R.string.Theconnectionisinterrupted)
                binding.iconView.setImageResource(R.drawable.icon_transcomplete_failed)
                binding.textTwo.visibility = View.VISIBLE
                binding.textTwo.text = getString(R.string.Themaximumdistancefortransferis60m)
            }
            "lack"-> {
                binding.textThree.text = getString(R.string.Theconnectionisinterrupted)
                binding.iconView.setImageResource(R.drawable.icon_transcomplete_failed)
                binding.leftLayout.visibility = View.GONE
                binding.rightLayout.visibility = View.GONE
                binding.textTwo.visibility = View.VISIBLE
                binding.button.text = getString(R.string.Reconnect)
                // The "lack" extra fills the string's placeholder; when the extra is absent an
                // empty string is used instead.
                binding.textTwo.text = getString(R.string.SelectedDataCannotOnly, intent.getStringExtra("lack") ?: "")
            }
            "stop"-> {
                binding.textThree.text = getString(R.string.TransferStopped)
                binding.iconView.setImageResource(R.drawable.icon_transcomplete_successed)
                binding.textTwo.visibility = View.GONE
            }
        }
     AnalyticsLogger.logEventWithDefaults("Page_Transferred", "PhoneToPhone", "PhoneToPhone", "AndroidToiPhone", "BasicData", 32)


        (dataSource.value as ScanViewModel).scanMessage.value?.forEach { item ->
            transferredFiles += item.sentCount
            // File counts come from each item's fileCount and sentCount. Sent bytes come only from
            // entries flagged dataFile, so an item with no flagged files adds its totalSize but no
            // sent bytes.
            totalFiles += item.fileCount
            totalBytes += item.totalSize
            item.files.forEach { file ->
                if (file.dataFile) {
                    transferredBytes += file.sizeLong
                }
            }
        }
        // what was not transferred is added to the left-over counters
        accumulatedFiles+=totalFiles-transferredFiles
        // With 10 files and 500 bytes in all, 7 sent and 300 bytes in dataFile entries, the
        // left-over figures become 3 and 200. If scanMessage holds null the loop is skipped and
        // every figure stays 0.
        accumulatedBytes+=totalBytes-transferredBytes

    // textOne shows the left-over pair and textFour the sent pair; each fills SentLeftSize with a
    // "count / total " string such as "3 / 10 " and a formatted size.
    binding.textOne.text= String.format(getString(R.string.SentLeftSize),"$accumulatedFiles / $totalFiles ", MmsSmsUtils.formatFileSize(accumulatedBytes))
    binding.textFour.text= String.format(getString(R.string.SentLeftSize),"$transferredFiles / $totalFiles ", MmsSmsUtils.formatFileSize(transferredBytes))

    }

    override fun initData() {
        binding.button.setOnClickListener(MultiClickListener(3, this))

    }

    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val DEFAULT_FLAG = 0
    }


}
