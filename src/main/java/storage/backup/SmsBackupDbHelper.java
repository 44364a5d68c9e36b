/*
 * Opens a version-1 SQLite file under the app's base directory, creates four tables on first open
 * and writes message rows. The constructor fills in the four table definitions after the
 * superclass call. SQLiteOpenHelper runs onCreate only later, when a database file with no schema
 * is first opened, so the fields are set by then. insertMessage opens, writes and closes the
 * database on each call.
 */
package storage.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.MessageRecord;
import app.transfer2.AppConfig;

import com.dalnetro.chatsgo.service.ScanService;

public final class SmsBackupDbHelper extends SQLiteOpenHelper
{
    public final String createChatTable;
    public final String createChatMembersTable;
    public final String createMessageTable;
    public final String createAttachmentsTable;
    
    public SmsBackupDbHelper(final ScanService service) {
        // ScanService is passed as the Context, and a null factory gives default cursors.
        super(service, AppConfig.getBaseDir() + "/Backup/sms_andr_2_ios.db", null, 1);
        this.createChatTable = "CREATE TABLE chat (   row_id INTEGER PRIMARY KEY AUTOINCREMENT,   chat_type INTEGER,   chat_identifier TEXT,   last_read_time INTEGER);";
        this.createChatMembersTable = "CREATE TABLE chat_members (   row_id INTEGER PRIMARY KEY AUTOINCREMENT,   chat_row_id INTEGER NOT NULL,   identifier TEXT);";
        this.createMessageTable = "CREATE TABLE message (   row_id INTEGER PRIMARY KEY AUTOINCREMENT,   chat_row_id INTEGER NOT NULL,   text TEXT,   message_type INTEGER,   status INTEGER,   send_time INTEGER,   read_time INTEGER,   reply_message_id INTEGER,   is_outgoing INTEGER,   is_read INTEGER);";
        this.createAttachmentsTable = "CREATE TABLE attachments (   row_id INTEGER PRIMARY KEY AUTOINCREMENT,   message_row_id INTEGER NOT NULL,   create_time INTEGER,   total_bytes INTEGER,   file_name TEXT,   mime_type TEXT,   media_path TEXT,   placeholders INTEGER);";
    }
    
    /**
     * Returns the new row id boxed as a Long, or -1 if the insert fails, since
     * SQLiteDatabase.insert reports errors that way.
     */
    public final Long insertMessage(final MessageRecord messageRecord) {
        final SQLiteDatabase writableDatabase = this.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.clear();
        contentValues.put("chat_row_id", Integer.valueOf(messageRecord.chatRowId));
        contentValues.put("text", messageRecord.text);
        contentValues.put("message_type", messageRecord.messageType);
        contentValues.put("status", messageRecord.status);
        contentValues.put("send_time", messageRecord.sendTime);
        // These explicit nulls store SQL NULL in the read_time and reply_message_id columns.
        contentValues.put("read_time", (Integer)null);
        contentValues.put("reply_message_id", (Integer)null);
        contentValues.put("is_outgoing", messageRecord.isOutgoing);
        contentValues.put("is_read", messageRecord.isRead);
        final long insert = writableDatabase.insert("message", null, contentValues);
        // Closing here means every call has to reopen the database.
        writableDatabase.close();
        return insert;
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(this.createChatTable);
        sqLiteDatabase.execSQL(this.createChatMembersTable);
        sqLiteDatabase.execSQL(this.createMessageTable);
        sqLiteDatabase.execSQL(this.createAttachmentsTable);
    }
    
    /**
     * Empty, so raising the version number would leave the existing tables unchanged.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
