/*
 * Keeps the scan's state as LiveData and lists: resetCategories builds four categories in a fixed
 * order, and categorizeFile adds each scanned file to the category at the matching position. Files
 * that repeat a name and size already in their category go to pendingFiles instead. Three mutexes
 * guard the classify, select and pending paths, and the file-job classes take them before they
 * touch this object. Several properties are other names for the same LiveData objects, so a write
 * under one name is seen under every other.
 */
package model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.transfer2.FileEntity
import app.transfer2.FileType as ItemClassType
import app.transfer2.LogUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ScanViewModel : ViewModel() {
    val allFiles = mutableListOf<FileEntity>()
    val categories = MutableLiveData<List<ScanCategory>>()
    /**
     * Filled by AddSelectedFileJob under selectMutex and emptied by resetCategories.
     */
    val selectedFiles = mutableListOf<FileEntity>()
    /**
     * Files that repeat the name and size of a file already in their category, added by
     * queueDuplicate under pendingMutex.
     */
    val pendingFiles = mutableListOf<FileEntity>()
    
    val scanMessage = MutableLiveData<List<ScanCategory>>()
    // the names the hotspot and the scan screen use for the same values
    val selectedResults get() = scanMessage
    val itemList get() = categories
    val rate get() = sizeLimit
    val duplicateFiles get() = pendingFiles
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes; the same object is read as rate.
     */
    val sizeLimit = MutableLiveData<Long>(25L * 1024 * 1024)
    /**
     * Shared with periodSentSize below, so transfer progress written there shows up here.
     */
    val selectedSize = MutableLiveData<Long>(0)
    val totalSize = MutableLiveData<Long>(0)
    val scannedSize = MutableLiveData<Long>(0)
    val scannedCount = MutableLiveData<Int>(0)
    val isScanning = MutableLiveData<Boolean>(false)
    val selectedCount = MutableLiveData<Int>(0)
    val fileCount = MutableLiveData<Int>(0)
    /**
     * Shared with transferEnd below.
     */
    val isAllSelected = MutableLiveData(false)
    val scanProgress = MutableLiveData<Int>(0)
    val statusText = MutableLiveData<String>("")
    val isDeleting = MutableLiveData(false)
    val isPaused = MutableLiveData(false)

    val classifyMutex = Mutex()   // 分类类别 互斥锁
    val selectMutex = Mutex()     // 选中文件 互斥锁
    /**
     * Guards pendingFiles inside queueDuplicate.
     */
    val pendingMutex = Mutex()

    // the scan screen's names for the reset
    fun reset() = resetCategories()
    fun reload() = resetCategories()

    /**
     * The list order fixes the indices that categorizeFile uses: 0 photos, 1 videos, 2 audio and 3
     * documents. It writes through .value, so it must run on the main thread, and it leaves the
     * count and size LiveData unchanged.
     */
    fun resetCategories() {
        // Observers get an empty list first and then the fresh categories.
        categories.value = emptyList()
        selectedFiles.clear()
        pendingFiles.clear()
        
        val list = listOf(
            ScanCategory(FileType.PHOTOS),
            ScanCategory(FileType.VIDEOS), 
            ScanCategory(FileType.AUDIO),
            ScanCategory(FileType.DOCUMENTS)
        )
        
        categories.value = list
    }

    /**
     * Launches its own coroutine so a caller that does not suspend can use it; the file is added
     * later, so pendingFiles may not hold it yet when categorizeFile returns.
     */
    fun queueDuplicate(fileEntity: FileEntity) {
        viewModelScope.launch {
            try {
                pendingMutex.withLock {
                    pendingFiles.add(fileEntity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Called by CategorizeFileJob under classifyMutex, it changes the ScanCategory objects in
     * place and then posts the same list to notify observers. For example, a second "a.jpg" of
     * 2048 bytes from another folder matches the first, goes to pendingFiles and leaves the counts
     * unchanged. Types outside the four checked here add nothing and post nothing.
     */
    fun categorizeFile(fileEntity: FileEntity) {
        if (fileEntity.itemType == ItemClassType.PHOTOS) {
            // If the list is empty, as it briefly is during resetCategories, get(0) throws, and
            // CategorizeFileJob catches and prints the exception.
            val photos = categories.value?.get(0)
            
            if (photos != null) {
                // A linear scan over the category, so each new file costs time in proportion to
                // the files already there.
                val findFile = photos.data.find { item ->
                    item.fileName == fileEntity.fileName && item.sizeLong == fileEntity.sizeLong
                }
                LogUtil.logUpdateList("扫描到文件  ItemClassType.PHOTOS  fileName: ${fileEntity.fileName}   size => ${fileEntity.sizeLong}  path => ${fileEntity.filePath}   ")
               if (findFile != null){
                   queueDuplicate(fileEntity)
                   LogUtil.logUpdateList("repeat fileName: ${findFile.fileName}   size => ${findFile.sizeLong}  path => ${findFile.filePath}   ")
                   return
               }
                photos.apply {
                    fileCount++
                    totalSize += fileEntity.sizeLong
                    data.add(fileEntity)
                }
            }
            
            // Posts the same list object, so observers must read the changed contents; when
            // categories has never been set, this posts null.
            categories.postValue(categories.value)
        }
        if (fileEntity.itemType == ItemClassType.VIDEOS) {
            val photos = categories.value?.get(1)
            if (photos != null) {
                val findFile = photos.data.find { item ->
                    item.fileName == fileEntity.fileName && item.sizeLong == fileEntity.sizeLong
                }
                LogUtil.logUpdateList("扫描到文件  ItemClassType.VIDEOS  fileName: ${fileEntity.fileName}   size => ${fileEntity.sizeLong}  path => ${fileEntity.filePath}   ")
                if (findFile != null){
                    queueDuplicate(fileEntity)
                    LogUtil.logUpdateList("repeat fileName: ${findFile.fileName}   size => ${findFile.sizeLong}  path => ${findFile.filePath}   ")
                    return
                }
                photos.apply {
                    fileCount++
                    totalSize += fileEntity.sizeLong
                    data.add(fileEntity)
                }
            }
            categories.postValue(categories.value)
        }
        // Music files go to index 2, the slot that resetCategories builds for audio.
        if (fileEntity.itemType == ItemClassType.MUSIC) {
            val photos = categories.value?.get(2)
            if (photos != null) {
                val findFile = photos.data.find { item ->
                    item.fileName == fileEntity.fileName && item.sizeLong == fileEntity.sizeLong
                }
                LogUtil.logUpdateList("扫描到文件  ItemClassType.MUSIC  fileName: ${fileEntity.fileName}   size => ${fileEntity.sizeLong}  path => ${fileEntity.filePath}   ")
                if (findFile != null){
                    queueDuplicate(fileEntity)
                    LogUtil.logUpdateList("repeat fileName: ${findFile.fileName}   size => ${findFile.sizeLong}  path => ${findFile.filePath}   ")
                    return
                }
                photos.apply {
                    fileCount++
                    totalSize += fileEntity.sizeLong
                    data.add(fileEntity)
                }
            }
            categories.postValue(categories.value)
        }
        // Documents go to index 3, the last of the four slots.
        if (fileEntity.itemType == ItemClassType.DOCUMENTS) {
            val photos = categories.value?.get(3)
            if (photos != null) {
                val findFile = photos.data.find { item ->
                    item.fileName == fileEntity.fileName && item.sizeLong == fileEntity.sizeLong
                }
                LogUtil.logUpdateList("扫描到文件  ItemClassType.DOCUMENTS  fileName: ${fileEntity.fileName}   size => ${fileEntity.sizeLong}  path => ${fileEntity.filePath}   ")
                if (findFile != null){
                    queueDuplicate(fileEntity)
                    LogUtil.logUpdateList("repeat fileName: ${findFile.fileName}   size => ${findFile.sizeLong}  path => ${findFile.filePath}   ")
                    return
                }
                photos.apply {
                    fileCount++
                    totalSize += fileEntity.sizeLong
                    data.add(fileEntity)
                }
            }
            
            categories.postValue(categories.value)
        }
    }


    // Files of no known type, kept for the debug log of the scan.
    val unknownFiles = mutableListOf<FileEntity>()

    // Set while a receiving phone is connected to the sender's server socket.
    val isPeerConnected = MutableLiveData<Boolean>(false)

    // Set while the user has asked to stop the transfer.
    val stopRequested = MutableLiveData<Boolean>(false)

    // Bytes the transfer needs and bytes the receiver has free, when it answers that space lacks.
    val requiredSpace = MutableLiveData<Long>(0)
    val availableSpace = MutableLiveData<Long>(0)

    fun addOtherFile(fileEntity: FileEntity) {
        // Appends directly, without taking any of the three mutexes.
        unknownFiles.add(fileEntity)
    }

    /**
     * Receive screen: a QR code the camera read. The app's connection code (QRData) goes to
     * sharedViewModel.qrData, where the screen connects to it; any other code is logged and dropped.
     * With stopOnFirst, codes read after one was taken are ignored.
     */
    fun dealBarcodeData(result: com.google.zxing.Result, sharedViewModel: InfoViewModel, stopOnFirst: Boolean) {
        // Once qrData holds a code, stopOnFirst makes later reads return before any parsing.
        if (stopOnFirst && sharedViewModel.qrData.value != null) return
        // A null result means the text is not the app's connection code.
        val qrData = com.dalnetro.chatsgo.bean.QRData.parse(result.text)
        if (qrData == null) {
            android.util.Log.w("ScanViewModel", "dealBarcodeData ==> not a connection code: ${result.text}")
            return
        }
        // Written through .value, so this must run on the main thread.
        sharedViewModel.qrData.value = qrData
    }

    // The transfer screen reads these values under their transfer names.
    val periodSentSize get() = selectedSize
    val transferEnd get() = isAllSelected
    val lackSpace get() = statusText
    val transferStop get() = isDeleting
    val connectSocketError get() = selectedCount
    val releaseObservers get() = isPaused
    val connectTimeOut get() = fileCount
}
