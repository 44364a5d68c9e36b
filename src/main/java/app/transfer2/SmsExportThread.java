/*
 * Reads the phone's conversation threads, SMS rows and MMS rows through the content resolver and
 * writes them into the SMS backup database as chats, chat members, messages and attachments. The
 * work runs in passes: threads are collected into ConversationEntry objects, SMS and MMS rows are
 * collected into SmsMessage objects and grouped by thread id, and then each thread is written
 * together with its grouped messages. MmsSmsUtils.initialized is checked inside every read loop
 * and before each thread is written, so clearing it cuts the export short. Progress counts and a
 * byte estimate are posted to the info view model after each written message, and running is set
 * to false at the end.
 */
package app.transfer2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import app.coroutines.AppUtils;
import app.model.MessageRecord;
import com.dalnetro.chatsgo.ChatsGoApp;
import com.dalnetro.chatsgo.service.ScanService;
import logging.Logger2;
import model.CallLogProgress;
import storage.backup.SmsBackupDbHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Thread whose run dispatches on mode. The only constructor shown fixes mode at 0 and keeps the
 * ScanService as owner, which supplies the content resolver and the context for every query and
 * save.
 */
public final class SmsExportThread extends Thread {
    public final int mode;
    /**
     * Typed as Object but cast back to ScanService in exportMessages.
     */
    public final Object owner;

    public SmsExportThread(ScanService scanService) {
        super();
        this.mode = 0;
        this.owner = scanService;
    }

    /**
     * Runs the whole export on this thread. Each read pass catches its own Exception and logs it,
     * so a failed query leaves that list short or empty while the later passes still run.
     */
    private final void exportMessages() {
        ScanService scanService = (ScanService) this.owner;
        try {
            // Waits one second before querying. If the sleep is interrupted, it returns only when
            // MmsSmsUtils.initialized is already false; otherwise it carries on with the export.
            Thread.sleep(1000L);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            if (!MmsSmsUtils.initialized) {
                return;
            }
        }
        // Threads in date-descending order; an entry may be null after a -2 address result.
        ArrayList<ConversationEntry> arrayList = new ArrayList<>();
        try {
            // Queries threads with the simple=true parameter, ids above zero, newest first.
            // Columns are read by position below, so the projection order must match those
            // getters.
            Cursor cursor = scanService.getContentResolver().query(Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(), new String[]{"_id", "message_count", "snippet", "date", "recipient_ids", "read", "snippet_cs"}, "_id > 0", null, "date DESC");
            try {
                while (cursor.moveToNext()) {
                    if (!MmsSmsUtils.initialized) {
                        break;
                    }
                    ConversationEntry conversationEntry = new ConversationEntry();
                    // The thread id goes into queue, where it later keys the SMS and MMS groups.
                    String string = cursor.getString(0);
                    conversationEntry.queue = string;
                    MmsSmsUtils.countThreadMessages(scanService, string);
                    conversationEntry.snippet = cursor.getString(2);
                    conversationEntry.lastDate = cursor.getString(3);
                    cursor.getInt(5);
                    // The raw snippet is replaced by the result of decodeMmsText, which is given
                    // the snippet_cs column as an int.
                    conversationEntry.snippet = MmsSmsUtils.decodeMmsText(cursor.getInt(6), conversationEntry.snippet);
                    String string2 = cursor.getString(4);
                    if (string2 != null) {
                        // recipient_ids is space separated, so "3 7" gives two ids. One id goes to
                        // resolveAddress and several go to fillRecipients. A null recipient_ids
                        // leaves recipients unset, and the write pass then skips the entry.
                        String[] strings = string2.split(" ");
                        if (strings.length == 1) {
                            if (MmsSmsUtils.resolveAddress(scanService, conversationEntry, strings[0]) == -2) {
                                // A -2 result nulls the entry but it is still added, so the export
                                // loop skips it.
                                conversationEntry = null;
                            }
                        } else {
                            MmsSmsUtils.fillRecipients(scanService, conversationEntry, strings);
                        }
                    }
                    arrayList.add(conversationEntry);
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            cursor.close();
        } catch (Exception e) {
            // Logs the thread query failure and keeps whatever entries were read before it.
            Logger2.error("getSmsInPhone2 查询mmsThread出错: " + e.getMessage());
        }
        Logger2.log(4, "getSmsInPhone2 会话列表个数: " + arrayList.size());
        ArrayList arrayList2 = new ArrayList();
        try {
            // Reads every SMS oldest first using fixed column positions; the projection order must
            // match the getters below.
            Cursor query = scanService.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"_id", "type", "thread_id", "address", "person", "date", "read", "body", "locked", "subject"}, null, null, "date ASC");
            try {
                while (query.moveToNext()) {
                    if (!MmsSmsUtils.initialized) {
                        break;
                    }
                    SmsMessage smsMessage = new SmsMessage();
                    smsMessage.queue = String.valueOf(query.getLong(0));
                    String string3 = query.getString(1);
                    smsMessage.type = string3;
                    // Rows with a null type are skipped, which keeps the later Integer.valueOf on
                    // the type from failing on them.
                    if (string3 == null) {
                        continue;
                    }
                    smsMessage.threadId = query.getString(2);
                    smsMessage.address = query.getString(3);
                    // When the SMS has no address, its thread is looked up by id through
                    // queryThread and that thread's recipients are used instead.
                    if (smsMessage.address == null) {
                        ConversationEntry conversationEntry = new ConversationEntry();
                        conversationEntry.queue = smsMessage.threadId;
                        smsMessage.address = MmsSmsUtils.queryThread(scanService, conversationEntry).recipients;
                    }
                    query.getString(4);
                    smsMessage.date = query.getString(5);
                    smsMessage.read = query.getString(6);
                    smsMessage.body = query.getString(7);
                    query.getString(8);
                    query.getString(9);
                    arrayList2.add(smsMessage);
                }
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            query.close();
        } catch (Exception e2) {
            Logger2.error("getSmsInPhone2 查询sms出错: " + e2.getMessage());
        }
        Logger2.log(4, "getSmsInPhone2 sms个数: " + arrayList2.size());
        // Groups the SMS by thread id, keeping ascending date order within each list. A null
        // thread id is a valid HashMap key and forms its own group.
        HashMap hashMap = new HashMap();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            SmsMessage smsMessage2 = (SmsMessage) it.next();
            LinkedList linkedList = (LinkedList) hashMap.get(smsMessage2.threadId);
            if (linkedList == null) {
                linkedList = new LinkedList();
                hashMap.put(smsMessage2.threadId, linkedList);
            }
            linkedList.add(smsMessage2);
        }
        ArrayList arrayList3 = new ArrayList();
        try {
            // Reads all MMS rows with every column in the provider's default order, so columns are
            // looked up by name.
            Cursor query2 = scanService.getContentResolver().query(Uri.parse("content://mms"), null, null, null, null);
            try {
                while (query2.moveToNext()) {
                    if (!MmsSmsUtils.initialized) {
                        break;
                    }
                    SmsMessage smsMessage3 = new SmsMessage();
                    String string4 = query2.getString(query2.getColumnIndex("_id"));
                    // The id is parsed and printed again. A non-numeric id throws, which ends the
                    // whole MMS pass through the catch while keeping the rows already collected.
                    smsMessage3.queue = String.valueOf(Long.parseLong(string4));
                    smsMessage3.threadId = query2.getString(query2.getColumnIndex("thread_id"));
                    smsMessage3.date = query2.getString(query2.getColumnIndex("date"));
                    smsMessage3.read = query2.getString(query2.getColumnIndex("read"));
                    // msg_box fills type, which is later passed to MessageRecord the same way as
                    // the SMS type.
                    smsMessage3.type = query2.getString(query2.getColumnIndex("msg_box"));
                    query2.getString(query2.getColumnIndex("locked"));
                    // The address and the parts come from separate lookups keyed by the raw MMS id
                    // string.
                    smsMessage3.address = MmsSmsUtils.getMessageAddress(scanService, string4);
                    query2.getString(query2.getColumnIndex("exp"));
                    query2.getString(query2.getColumnIndex("ct_t"));
                    query2.getString(query2.getColumnIndex("m_cls"));
                    query2.getString(query2.getColumnIndex("m_type"));
                    query2.getString(query2.getColumnIndex("v"));
                    query2.getString(query2.getColumnIndex("m_size"));
                    query2.getString(query2.getColumnIndex("pri"));
                    query2.getString(query2.getColumnIndex("rr"));
                    query2.getString(query2.getColumnIndex("d_rpt"));
                    query2.getString(query2.getColumnIndex("seen"));
                    query2.getString(query2.getColumnIndex("sub_cs"));
                    query2.getString(query2.getColumnIndex("sub"));
                    smsMessage3.parts = MmsSmsUtils.loadMmsParts(scanService, string4);
                    arrayList3.add(smsMessage3);
                }
            } catch (Throwable th3) {
                if (query2 != null) {
                    try {
                        query2.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            query2.close();
        } catch (Exception e3) {
            e3.printStackTrace();
            Logger2.error("getSmsInPhone2 查询mms出错: " + e3.getMessage());
        }
        Logger2.log(4, "getSmsInPhone2 mms个数: " + arrayList3.size());
        // Groups the MMS by thread id in the same way as the SMS.
        HashMap hashMap2 = new HashMap();
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            SmsMessage smsMessage4 = (SmsMessage) it2.next();
            LinkedList linkedList2 = (LinkedList) hashMap2.get(smsMessage4.threadId);
            if (linkedList2 == null) {
                linkedList2 = new LinkedList();
                hashMap2.put(smsMessage4.threadId, linkedList2);
            }
            linkedList2.add(smsMessage4);
        }
        // Deletes the earlier backup file by name before the helper is built.
        MmsSmsUtils.deleteBackupFile("sms_andr_2_ios.db");
        SmsBackupDbHelper smsBackupDbHelper = new SmsBackupDbHelper(scanService);
        // i counts written messages and j sums estimated bytes for the progress reports; both keep
        // running across all threads.
        int i = 0;
        long j = 0;
        for (ConversationEntry conversationEntry2 : arrayList) {
            // Skips the entries that were nulled after a -2 address result.
            if (conversationEntry2 == null) {
                continue;
            }
            // Threads with no recipients or no date are skipped, and once initialized turns false
            // every remaining thread is skipped.
            if (TextUtils.isEmpty(conversationEntry2.recipients) || !MmsSmsUtils.initialized
                    || TextUtils.isEmpty(conversationEntry2.lastDate)) {
                continue;
            }
            try {
                // The first ten characters of the date become last_read_time, so shorter dates are
                // skipped; for example, 1234567890123 stores 1234567890. A ten-digit value above
                // Integer.MAX_VALUE throws, and the catch then skips the thread.
                if (conversationEntry2.lastDate.length() <= 9) {
                    continue;
                }
                // 43 for chats with several recipients, 45 for a single one
                int i2 = conversationEntry2.recipients.contains(";") ? 43 : 45;
                String str = conversationEntry2.recipients;
                int parseInt = Integer.parseInt(conversationEntry2.lastDate.substring(0, 10));
                // Each insert opens the writable database and closes it right afterwards.
                SQLiteDatabase writableDatabase = smsBackupDbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.clear();
                contentValues.put("chat_type", Integer.valueOf(i2));
                contentValues.put("chat_identifier", str);
                contentValues.put("last_read_time", Integer.valueOf(parseInt));
                // SQLiteDatabase.insert returns the new row id, or -1 on failure. It is cast to
                // int here and becomes chat_row_id for the members and messages of this thread.
                int insert = (int) writableDatabase.insert("chat", null, contentValues);
                writableDatabase.close();
                // A single recipient becomes one chat_members row. Otherwise each part split on
                // ';' gets its own row, so "a;b" gives two rows.
                if (!conversationEntry2.recipients.contains(";")) {
                    int i3 = insert;
                    String str2 = conversationEntry2.recipients;
                    SQLiteDatabase writableDatabase2 = smsBackupDbHelper.getWritableDatabase();
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.clear();
                    contentValues2.put("chat_row_id", Integer.valueOf(i3));
                    contentValues2.put("identifier", str2);
                    writableDatabase2.insert("chat_members", null, contentValues2);
                    writableDatabase2.close();
                } else {
                    for (String str3 : conversationEntry2.recipients.split(";")) {
                        SQLiteDatabase writableDatabase3 = smsBackupDbHelper.getWritableDatabase();
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.clear();
                        contentValues3.put("chat_row_id", Integer.valueOf(insert));
                        contentValues3.put("identifier", str3);
                        writableDatabase3.insert("chat_members", null, contentValues3);
                        writableDatabase3.close();
                    }
                }
                // Looks up this thread's SMS by the entry's thread id; a thread with no SMS skips
                // this block.
                LinkedList linkedList3 = (LinkedList) hashMap.get((String) conversationEntry2.queue);
                if (linkedList3 != null) {
                    Iterator it3 = linkedList3.iterator();
                    while (it3.hasNext()) {
                        SmsMessage smsMessage5 = (SmsMessage) it3.next();
                        if (!TextUtils.isEmpty(smsMessage5.date)) {
                            // Only SMS whose date has at least ten characters are written, and
                            // those first ten characters are parsed as an int.
                            if (smsMessage5.date.length() >= 10) {
                                Logger2.log(4, "sms.date= " + smsMessage5.date + "  sms.address =" + smsMessage5.address);
                                // The third argument is 0 here and 1 for the MMS records below,
                                // and type is passed twice. A null or non-numeric type, date or
                                // read throws, and the catch then abandons the rest of this
                                // thread.
                                smsBackupDbHelper.insertMessage(new MessageRecord(insert, smsMessage5.body, 0,
                                        Integer.valueOf(smsMessage5.type),
                                        Integer.valueOf(smsMessage5.date.substring(0, 10)),
                                        Integer.valueOf(smsMessage5.type), Integer.valueOf(smsMessage5.read)));
                                // Progress bytes are the body length plus a fixed 1000 per
                                // message; a message without text counts 1000.
                                j += (smsMessage5.body == null ? 0 : smsMessage5.body.getBytes().length) + 1000;
                                ChatsGoApp.Companion companion = ChatsGoApp.Companion;
                                // Progress reports i + 1 before i is incremented, so the first
                                // written message posts 1.
                                AppUtils.getInfoViewModel().progress.postValue(new CallLogProgress(i + 1, j));
                                i++;
                            }
                        }
                    }
                }
                // Looks up this thread's MMS by the same thread id key.
                LinkedList linkedList4 = (LinkedList) hashMap2.get((String) conversationEntry2.queue);
                if (linkedList4 != null) {
                    Iterator it4 = linkedList4.iterator();
                    while (it4.hasNext()) {
                        SmsMessage smsMessage6 = (SmsMessage) it4.next();
                        // Builds the MMS text from its non-SMIL parts. A text part adds its text
                        // and a space, and a data-only part adds the placeholder, so a "hi" text
                        // part followed by an image part gives "hi _@_".
                        StringBuilder sb = new StringBuilder();
                        ArrayList arrayList4 = smsMessage6.parts;
                        if (arrayList4 != null && !arrayList4.isEmpty()) {
                            Iterator it5 = arrayList4.iterator();
                            while (it5.hasNext()) {
                                MmsPart mmsPart = (MmsPart) it5.next();
                                if (!"application/smil".equalsIgnoreCase(mmsPart.contentType)) {
                                    boolean isEmpty = TextUtils.isEmpty(mmsPart.data);
                                    // parts carrying only data are marked with a placeholder in the text
                                    if (TextUtils.isEmpty(mmsPart.text) && !isEmpty) {
                                        sb.append("_@_");
                                    } else if (!TextUtils.isEmpty(mmsPart.text)) {
                                        sb.append(mmsPart.text);
                                        sb.append(" ");
                                    }
                                }
                            }
                        }
                        // An MMS with neither text nor a data part is not written, and none of its
                        // attachments are saved.
                        if (!TextUtils.isEmpty(sb.toString())) {
                            String sb2 = sb.toString();
                            // Unlike the SMS date, the MMS date string is parsed whole rather than
                            // cut to ten characters. The returned value becomes message_row_id for
                            // this message's attachments.
                            long insert2 = smsBackupDbHelper.insertMessage(new MessageRecord(insert, sb2, 1,
                                    Integer.valueOf(smsMessage6.type), Integer.valueOf(smsMessage6.date),
                                    Integer.valueOf(smsMessage6.type), Integer.valueOf(smsMessage6.read)));
                            // Each MMS adds a flat 1000 to the byte total; the sizes of saved
                            // attachments are added separately below.
                            j += 1000;
                            ChatsGoApp.Companion companion2 = ChatsGoApp.Companion;
                            AppUtils.getInfoViewModel().progress.postValue(new CallLogProgress(i + 1, j));
                            i++;
                            Iterator it6 = smsMessage6.parts.iterator();
                            while (it6.hasNext()) {
                                MmsPart mmsPart2 = (MmsPart) it6.next();
                                // Only non-SMIL parts that have data and no text are saved, which
                                // are the same parts that got the placeholder above.
                                if (!"application/smil".equalsIgnoreCase(mmsPart2.contentType) && TextUtils.isEmpty(mmsPart2.text) && !TextUtils.isEmpty(mmsPart2.data)) {
                                    // A missing name falls back to fileName and then to
                                    // contentLocation; a part with none of these is skipped.
                                    if (TextUtils.isEmpty(mmsPart2.name)) {
                                        if (!TextUtils.isEmpty(mmsPart2.fileName)) {
                                            mmsPart2.name = mmsPart2.fileName;
                                        } else if (!TextUtils.isEmpty(mmsPart2.contentLocation)) {
                                            mmsPart2.name = mmsPart2.contentLocation;
                                        }
                                    }
                                    if (TextUtils.isEmpty(mmsPart2.name)) {
                                        continue;
                                    }
                                    // A name without a dot gets an extension from the content
                                    // type: image gets .jpeg, audio gets .amr, video gets .mp4,
                                    // and any other type gets none.
                                    if (!mmsPart2.name.contains(".")) {
                                        if (mmsPart2.contentType.contains("image/")) {
                                            mmsPart2.name = mmsPart2.name + ".jpeg";
                                        } else if (mmsPart2.contentType.contains("audio/")) {
                                            mmsPart2.name += ".amr";
                                        } else if (mmsPart2.contentType.contains("video/")) {
                                            mmsPart2.name += ".mp4";
                                        }
                                    }
                                    // Prefixes the part id, so part 12 named photo becomes
                                    // 12_photo.jpeg, and two parts with the same name end up with
                                    // different names.
                                    mmsPart2.name = mmsPart2.partId + "_" + mmsPart2.name;
                                    // Reinterprets the name's ISO-8859-1 bytes as UTF-8, which
                                    // turns UTF-8 text that was read as Latin-1 characters back
                                    // into the intended characters.
                                    String str4 = new String(mmsPart2.name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                                    Logger2.log(4, "mms part name: " + str4);
                                    // The returned size feeds total_bytes and is also added to the
                                    // byte progress.
                                    long saveMmsPart = MmsSmsUtils.saveMmsPart(scanService, mmsPart2.partId, str4);
                                    // A size of 0 means saving failed, and no attachment row
                                    // is written.
                                    if (saveMmsPart > 0) {
                                        // Parses the date as an int for create_time; a parse
                                        // failure abandons the rest of the thread through the
                                        // catch.
                                        int parseInt2 = Integer.parseInt(smsMessage6.date);
                                        int i4 = (int) saveMmsPart;
                                        String str5 = mmsPart2.contentType;
                                        SQLiteDatabase writableDatabase6 = smsBackupDbHelper.getWritableDatabase();
                                        ContentValues contentValues6 = new ContentValues();
                                        contentValues6.clear();
                                        contentValues6.put("row_id", (Integer) null);
                                        contentValues6.put("message_row_id", Integer.valueOf((int) insert2));
                                        contentValues6.put("create_time", Integer.valueOf(parseInt2));
                                        contentValues6.put("total_bytes", Integer.valueOf(i4));
                                        contentValues6.put("file_name", str4);
                                        contentValues6.put("mime_type", str5);
                                        // The same converted name is stored as both file_name and
                                        // media_path.
                                        contentValues6.put("media_path", str4);
                                        contentValues6.put("placeholders", (Integer) null);
                                        writableDatabase6.insert("attachments", null, contentValues6);
                                        writableDatabase6.close();
                                        // The attachment size is added to j, but it is posted only
                                        // with the next message's progress report.
                                        j += saveMmsPart;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure within one thread is logged and the loop moves on to the next thread;
                // rows already inserted for the failed thread stay in the database.
                e.printStackTrace();
                Logger2.error("getSmsInPhone2 mmsThread for 出错: " + e.getMessage());
            }
        }
        ChatsGoApp.Companion companion3 = ChatsGoApp.Companion;
        // Marks the export as finished, even when every pass failed or initialized was cleared.
        AppUtils.getInfoViewModel().getRunning().postValue(false);
    }

    /**
     * Any mode other than 0 makes run return without doing any work.
     */
    @Override
    public final void run() {
        // Mode 0 runs the export.
        switch (this.mode) {
            case 0:
                exportMessages();
                return;
        }
    }
}
