/*
 * Holds one chat message; equals and hashCode cover the same seven fields, so equal records hash
 * alike, while hashCode and toString also include fixed slots for row_id, read_time and
 * reply_message_id, which have no fields.
 */
package app.model

class MessageRecord(@JvmField val chatRowId: Int, @JvmField val text: String?, @JvmField val messageType: Int?, @JvmField val status: Int?, @JvmField val sendTime: Int?, @JvmField val isOutgoing: Int?, @JvmField val isRead: Int?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, not just an instance check.
        if (javaClass != other?.javaClass) return false
        other as MessageRecord
        if (chatRowId != other.chatRowId) return false
        if (text != other.text) return false
        if (messageType != other.messageType) return false
        if (status != other.status) return false
        if (sendTime != other.sendTime) return false
        if (isOutgoing != other.isOutgoing) return false
        if (isRead != other.isRead) return false

        return true
    }

    override fun hashCode(): Int {
        // The row_id slot has no field, so the hash starts at 0.
        var result = null?.hashCode() ?: 0
        // With chatRowId 5 and every nullable field null, the result is 5 here and is then
        // multiplied by 31 seven more times, giving 5 × 31^7.
        result = 31 * result + chatRowId.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (messageType?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (sendTime?.hashCode() ?: 0)
        // These constant slots change the weighting but not which records are equal, so equal
        // records still hash alike.
        result = 31 * result + 0 // Note: readTime 总是 null
        result = 31 * result + 0 // Note: replyMessageId 总是 null
        result = 31 * result + (isOutgoing?.hashCode() ?: 0)
        result = 31 * result + (isRead?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Message(")
        // row_id, read_time and reply_message_id always print as the literal text null.
        sb.append("row_id=").append("null").append(", ")
        sb.append("chat_row_id=").append(chatRowId).append(", ")
        sb.append("text=").append(text).append(", ")
        sb.append("message_type=").append(messageType).append(", ")
        sb.append("status=").append(status).append(", ")
        sb.append("send_time=").append(sendTime).append(", ")
        sb.append("read_time=").append("null").append(", ")
        sb.append("reply_message_id=").append("null").append(", ")
        sb.append("is_outgoing=").append(isOutgoing).append(", ")
        sb.append("is_read=").append(isRead)
        sb.append(")")
        return sb.toString()
    }
}
