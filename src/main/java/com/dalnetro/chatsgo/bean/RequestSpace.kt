package com.dalnetro.chatsgo.bean

/**
 * msg_type is a fixed val; status starts as request with size zero.
 */
data class RequestSpace(
    val msg_type: String = "status",
    var status: String = "request",
    var size: Long = 0
)
