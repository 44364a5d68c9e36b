/*
 * Receives values posted for the basic-data scan screen, with the integer mode choosing how each
 * value is handled. Mode 0 records whether scanning is active. Every other mode treats the value
 * as the category list and passes a copy of it to the list adapter.
 */
package app.connect

import app.adapter.FileListAdapter
import app.binding.ListScreenBinding
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import model.ScanCategory

/**
 * Observer for BasicDataScanActivity LiveData; [mode] selects which value is handled.
 */
class BasicDataScanListUpdater(
    val activity: BasicDataScanActivity,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                val isScanning = data as Boolean
                val v = BasicDataScanActivity.DEFAULT_FLAG
                // BasicDataScanClickListener reads this flag to decide whether to ask for
                // registration. A null value would fail the Boolean cast.
                activity.isScanning = isScanning
            }
            else -> {
                val items = data as List<ScanCategory>?
                val v = BasicDataScanActivity.DEFAULT_FLAG
                // A null or empty list is ignored, so the adapter keeps showing its previous
                // items.
                if (items != null && items.isNotEmpty()) {
                    val cloned = ArrayList<ScanCategory>()
                    for (item in items) {
                        // Each category is cloned, so the adapter receives its own list and item
                        // objects rather than the ones held by the LiveData.
                        cloned.add(item.clone())
                    }
                    val adapter = (activity.binding as ListScreenBinding).recyclerList.getAdapter() as FileListAdapter
                    adapter.submitList(cloned)
                }
            }
        }
    }
}
