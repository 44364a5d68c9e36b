package com.dalnetro.chatsgo.bean

/**
 * A status frame: start, end, request or the peer's answer.
 */
data class TransferStatus(
    val msg_type: String = "status",
    var status: String = ""
)
