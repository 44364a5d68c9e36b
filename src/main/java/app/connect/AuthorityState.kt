package app.connect

/**
 * The iPhone's answer to the connection check on the link screen.
 */
enum class AuthorityState {
    /** The iPhone asks the user to trust this device. */
    Auth,
    /** The iPhone is connected and trusted. */
    Successful
}
