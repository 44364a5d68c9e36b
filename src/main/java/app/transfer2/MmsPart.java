/*
 * Carries one MMS part's metadata and content as plain strings. The export thread reads
 * contentType, text, data, name, fileName, contentLocation and partId to build message text and to
 * save attachments, and it may rewrite name while doing so.
 */
package app.transfer2;

import app.common.GeneralUtils;

public final class MmsPart extends RequestQueueBase {
    public String charset;
    public String contentId;
    public String contentLocation;
    public String contentType;
    public String data;
    public String fileName;
    public String name;
    public String partId;
    public String text;

    @Override
    public final String toString() {
        // Builds a debug text with each field quoted after a short key. The charset value and the
        // closing "'}" are handed to GeneralUtils.appendTwoStrings, and its result is returned.
        StringBuilder sb = new StringBuilder("TMMSPart{id='");
        sb.append(this.partId);
        sb.append("', ct='");
        sb.append(this.contentType);
        sb.append("', name='");
        sb.append(this.name);
        sb.append("', data='");
        sb.append(this.data);
        sb.append("', text='");
        sb.append(this.text);
        sb.append("', fn='");
        sb.append(this.fileName);
        sb.append("', cid='");
        sb.append(this.contentId);
        sb.append("', cl='");
        sb.append(this.contentLocation);
        sb.append("', chset='");
        return GeneralUtils.appendTwoStrings(sb, this.charset, "'}");
    }
}
