package com.dalnetro.chatsgo.bean

/** The licence check's answer; only the product id is read. */
data class RegisterBean(val data: Data) {
    /**
     * Other fields under data are ignored.
     */
    data class Data(val product_id: Int)
}
