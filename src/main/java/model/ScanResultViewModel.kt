package model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the path the storage scan is looking at.
 */
class ScanResultViewModel : ViewModel() {
    val scanPath = MutableLiveData<String>()

    fun postScanPath(path: String) {
        // postValue works from the scan thread. Of rapid posts, only the latest reaches observers.
        scanPath.postValue(path)
    }
}

/** The file scanner's name for the scan result view model. */
typealias ScanResultHolder = ScanResultViewModel
