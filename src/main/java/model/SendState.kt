package model

/**
 * Send progress of a category in the transfer list.
 */
enum class SendState {
    WAITING, SENDING, SEND_OVER
}
