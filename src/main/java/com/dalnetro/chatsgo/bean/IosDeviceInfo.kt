package com.dalnetro.chatsgo.bean

/** The part of WhatsAppCore.GetDeviceInfo's JSON that the app reads. */
data class IosDeviceInfo(val deviceName: String = "") {
    /** The model, e.g. "iPhone14,2" (MobileTrans.GetDeviceInfo, read by the link screen). */
    var productType: String? = null

    /** The iOS version, e.g. "17.1". */
    var productVersion: String? = null
}
