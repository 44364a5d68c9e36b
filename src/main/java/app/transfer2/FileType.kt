package app.transfer2

/**
 * Kind of a scanned file, from its extension.
 */
enum class FileType {
    /**
     * Adding or reordering entries changes ordinal() and the order of values().
     */
    PHOTOS, VIDEOS, MUSIC, DOCUMENTS
}
