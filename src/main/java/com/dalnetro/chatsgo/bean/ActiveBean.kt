package com.dalnetro.chatsgo.bean

/**
 * The licence server's reply to a verification: error_code 0 is success, -1 to -3 a refused
 * licence, -4 a network error, -5 an already registered licence.
 */
class ActiveBean(private val error_code: Int = 0) {
    /**
     * Named after the JSON field; a reply without error_code keeps 0, success.
     */
    fun getError_code(): Int = error_code
}
