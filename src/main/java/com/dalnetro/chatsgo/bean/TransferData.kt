/*
 * Message whose msg_type is fixed to "data"; other fields default to empty strings, and the size
 * defaults to zero.
 */
package com.dalnetro.chatsgo.bean

data class TransferData(
    val msg_type: String = "data",
    var id: String = "",
    var file_type: String = "", //文件类型
    var file_name: String = "",
    var file_size: Long = 0
)
