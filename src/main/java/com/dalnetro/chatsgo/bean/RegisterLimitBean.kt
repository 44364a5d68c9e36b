/*
 * Immutable record pairing a product id with three integer limit values.
 */
package com.dalnetro.chatsgo.bean

data class RegisterLimitBean(
    val product_id: Int,
    val month_limit: Int,
    val pc_limit: Int,
    val device_limit: Int
)
