package model

/**
 * State of one permission row: not asked yet, granted, refused, or refused for good.
 */
enum class AuthorizeStatus {
    /**
     * The order fixes ordinal() and values(); new states go at the end.
     */
    NEVER, DENIED, SUCCESS, INITIAL
}
