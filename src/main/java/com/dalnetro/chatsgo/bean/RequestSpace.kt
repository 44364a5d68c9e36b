/*
 * Status message for Gson; totalSize is written under the JSON key "size" and defaults to zero.
 */
package com.dalnetro.chatsgo.bean

import com.google.gson.annotations.SerializedName

data class RequestSpace(
    val msg_type: String = "status",
    var status: String = "request",
    @SerializedName("size") var totalSize: Long = 0
)
