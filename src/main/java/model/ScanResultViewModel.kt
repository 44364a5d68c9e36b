package model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the path the storage scan is looking at.
 */
class ScanResultViewModel : ViewModel() {
    val scanPath = MutableLiveData<String>()

    fun postScanPath(path: String) {
        scanPath.postValue(path)
    }
}
