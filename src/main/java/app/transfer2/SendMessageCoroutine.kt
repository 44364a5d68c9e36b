/*
 * Writes one frame to SocketUtils.outputStream: a length header from WifiP2pUtils.intToBytes, then
 * the UTF-8 bytes, then a flush.
 */
package app.transfer2

import java.nio.charset.Charset

class SendMessageCoroutine(
    private val message: String
) {
    @Throws(Exception::class)
    fun run() {
        try {
            // The header counts bytes, not characters: "é" is one character but two UTF-8 bytes.
            val messageBytes = message.toByteArray(Charset.forName("UTF-8"))

            // Step 1: Send the Length (Header)
            val lengthBytes: ByteArray = WifiP2pUtils.intToBytes(messageBytes.size)
            SocketUtils.outputStream!!.write(lengthBytes)

            // Step 2: Send the Content (Data)
            SocketUtils.outputStream?.write(messageBytes)
            SocketUtils.outputStream?.flush()

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
