/*
 * Connects to an iOS device over USB through one shared iOSConnect. openDevice opens the device
 * and keeps its file descriptor, trimmed serial and ids in this object's fields. It then registers
 * the descriptor with the connector and reports the result. disconnect later removes the device by
 * that stored serial. startUsbThread starts a WorkTask thread unless threadStarted is already
 * true.
 */
package app.transfer2

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.Ralbebex.iOSConnect
import wifi.p2p.WorkTask

object UsbIosConnector {

    val connector: iOSConnect = iOSConnect()

    var deviceUuid: String = ""
    var fileDescriptor: Int = 0
    var productId: Int = 0
    var vendorId: Int = 0

    /**
     * Volatile, so a value written on one thread is seen when startUsbThread checks it on another.
     * connectThreadStarted reads and writes this same field.
     */
    @Volatile
    var threadStarted = false
    // the same flag, as the WhatsApp screen sets it
    var connectThreadStarted by this::threadStarted

    fun startUsbThread(context: Context) {
        MmsSmsUtils.logInfo(this, "initUsbThread...")
        // This method only reads the flag and never sets it, so repeated calls each start a thread
        // until other code sets it.
        if (threadStarted) {
            return // 线程已启动，直接返回，避免重复启动
        }
        Thread(WorkTask(19, context)).start()
    }


    fun openDevice(
        usbManager: UsbManager,
        device: UsbDevice,
        resultCallback: (ret: Int, uuid: String, productId: Int, vendorId: Int) -> Unit
    ) {

        // Product and vendor ids are updated only for a device whose product name equals "iPhone".
        // For other devices, the callback gets whatever ids were stored before.
        if (device.productName.equals("iPhone")) {
            productId = device.productId
            vendorId = device.vendorId
            MmsSmsUtils.logInfo(this, "Success find iphone devcie.")
        }

        MmsSmsUtils.logInfo(this, "open usb device...")


        MmsSmsUtils.logInfo(this, "mUsbManager openDevice...")
        var opened = false
        try {
            // openDevice方法为系统提供，通过这个方法，服务就能直接使用这个设备了
            val connection = usbManager.openDevice(device)
            if (connection != null) {
                MmsSmsUtils.logInfo(this, "open devices OK")
                connection.fileDescriptor
                val serialNumberTemp = device.serialNumber // 需要用到设备唯一标识，没有的话没法使用
                // Without a serial number the device counts as not opened, even though a
                // connection was returned.
                if (serialNumberTemp != null) {
                    fileDescriptor = connection.fileDescriptor // USB文件描述符
                    // Trimming drops leading and trailing characters up to and including the space
                    // character, such as control characters. Both branches below only log.
                    deviceUuid = serialNumberTemp.trim { it <= ' ' }
                    if (deviceUuid.compareTo(serialNumberTemp) != 0) {
                        MmsSmsUtils.logInfo(
                            this,
                            "*********getSerialNumber:$serialNumberTemp,fd:$fileDescriptor,uuid:$serialNumberTemp"
                        )
                    } else {
                        MmsSmsUtils.logInfo(
                            this,
                            "********fd:" + fileDescriptor + ",uuid:" + serialNumberTemp
                        )
                    }
                    opened = true
                }
            }
        } catch (e: Exception) {
            MmsSmsUtils.logInfo(this, "mUsbManager openDevice exception:$e")
        }

        if (opened) {
            MmsSmsUtils.logInfo(this, "open usb device success! uuid:$deviceUuid")
            MmsSmsUtils.logInfo(this, "MobileTrans.addDevice:$fileDescriptor...")
            val ret = connector.addDevice(fileDescriptor) // 增加设备
            MmsSmsUtils.logInfo(this, "MobileTrans.addDevice ret$ret")
            // The callback runs only on success, with addDevice's return code. On failure only a
            // log line is written.
            resultCallback(ret, deviceUuid, productId, vendorId)
            return
        }

        MmsSmsUtils.logInfo(this, "open usb device fail!")
    }

    fun disconnect() {
        connector.removeDevice(deviceUuid) // 删除设备
        MmsSmsUtils.logInfo(this, "removeDevie")
    }
}
