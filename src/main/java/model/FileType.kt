package model

/**
 * Type of a scan category; START, END and SIZE are the markers queued around the categories when
 * they are sent.
 */
enum class FileType {
    /**
     * The four categories come before the three markers.
     */
    PHOTOS, VIDEOS, AUDIO, DOCUMENTS, START, END, SIZE
}
