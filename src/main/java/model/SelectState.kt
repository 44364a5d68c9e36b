package model

/**
 * Selection of a scan category: none of its files, part of them, or all of them.
 */
enum class SelectState {
    UNSELECT, SELECT_HALF, SELECT_ALL
}
