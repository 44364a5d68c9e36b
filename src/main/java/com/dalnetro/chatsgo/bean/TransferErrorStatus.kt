/*
 * Status message defaulting to "end"; err is serialized under the JSON key "error" and defaults to
 * "stop".
 */
package com.dalnetro.chatsgo.bean

import com.google.gson.annotations.SerializedName

data class TransferErrorStatus(
    val msg_type: String = "status",
    var status: String = "end",
    @SerializedName("error") var err: String = "stop" //传输异常
)
