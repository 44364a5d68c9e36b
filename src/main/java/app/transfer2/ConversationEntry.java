/*
 * Holds one conversation thread's recipients, snippet and last date for the SMS export.
 */
package app.transfer2;

public final class ConversationEntry extends RequestQueueBase {
    public String lastDate;
    public String recipients;
    public String snippet;
}
