package com.dalnetro.chatsgo.bean

/** The stored registration: email "example" means a guest. */
data class RegisterInfo(var email: String = "example", var license: String = "", var isExpire: String = "false")
