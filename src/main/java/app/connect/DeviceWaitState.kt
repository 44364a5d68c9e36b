package app.connect

/**
 * Where the link screen stands in waiting for the iPhone.
 */
enum class DeviceWaitState {
    /** No device is being added yet; the screen shows the connecting state. */
    WaitDevice,
    /** A device was found and is being added. */
    Connecting
}
