package com.dalnetro.chatsgo.bean

/**
 * Defaults describe an ended transfer with error stop; msg_type cannot be changed.
 */
data class TransferErrorStatus(
    val msg_type: String = "status",
    var status: String = "end",
    var error: String = "stop" //传输异常
)
