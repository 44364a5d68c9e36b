/*
 * One SMS or MMS row held as strings; MMS rows also carry their MmsPart list in parts.
 */
package app.transfer2;

import java.util.ArrayList;

public final class SmsMessage extends RequestQueueBase {
    public String address;
    public String body;
    public String date;
    public ArrayList parts;
    public String read;
    public String threadId;
    public String type;
}
