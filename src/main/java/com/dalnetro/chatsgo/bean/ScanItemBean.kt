/*
 * Mutable record with no defaults, so every field must be supplied; the file count and the file
 * size each carry a separate text description.
 */
package com.dalnetro.chatsgo.bean

data class ScanItemBean(
    var isSelect: Int,
    var isSelectImage: Int,
    var scanTypeImage: Int,
    var scanType: Int,
    var scanTypeName: String,
    var scanFileNum: Int,
    var scanFileNumDesc: String,
    var scanFileSize: Int,
    var scanFileSizeDesc: String,
)
