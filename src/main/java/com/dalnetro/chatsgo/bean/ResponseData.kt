package com.dalnetro.chatsgo.bean

/**
 * {"type":"response","filename":"1.zip","filesize":222222,"success":true}
 */
data class ResponseData(
    var type: String = "",
    var filename: String = "", //文件名称 返回的是ID
    var filesize: Int = 0, //文件大小
    var success: Boolean = false //是否同意接收
)
