package app.constant

import android.os.Environment

/**
 * Where WhatsApp and WhatsApp Business keep their local backup on shared storage. From Android 11
 * the apps write under Android/media/<package>/, before that under the storage root.
 */
object WhatsAppConstant {
    /**
     * Read on each access, so every path follows the current primary external storage root.
     */
    private val storageRoot: String get() = Environment.getExternalStorageDirectory().path

    /**
     * Getters rather than constants, because each one is built from the storage root at call time.
     */
    val whatsappDir: String get() = "$storageRoot/WhatsApp"
    val whatsappMediaDir: String get() = "$storageRoot/Android/media/com.whatsapp/WhatsApp"
    val whatsappBusinessDir: String get() = "$storageRoot/WhatsApp Business"
    val whatsappBusinessMediaDir: String get() = "$storageRoot/Android/media/com.whatsapp.w4b/WhatsApp Business"

    /** The encrypted message database, relative to the app's folder above. */
    const val dbPathCrypt15 = "Databases/msgstore.db.crypt15"

    /** WhatsApp Business names its backup the same way inside its own folder. */
    const val dbPathCrypt15Alt = "Databases/msgstore.db.crypt15"

    /** The media folder, relative to the app's folder. */
    const val mediaPath = "Media"
}
