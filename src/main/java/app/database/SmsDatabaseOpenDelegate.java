/*
 * Supplies the schema hooks the Room open helper calls for this database: it creates four data
 * tables plus Room's bookkeeping table, drops them on a destructive migration, checks an existing
 * file's tables against the expected column layout, and relays create, open and
 * destructive-migration events to registered callbacks. For a new file the helper calls
 * createAllTables and then onCreate. After migrations it runs onValidateSchema between
 * onPreMigrate and onPostMigrate. onOpen runs when a connection opens; it hands that connection to
 * the shared database object and sets up its invalidation tracker before any callback runs.
 */
package app.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dalnetro.chatsgo.db.SmsDataBase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class SmsDatabaseOpenDelegate extends RoomOpenHelper.Delegate {

    /**
     * Database object whose callback lists this delegate reads and to which onOpen hands the
     * connection; it is fixed at construction.
     */
    public final SmsDataBase_Impl database;

    public SmsDatabaseOpenDelegate(@NonNull SmsDataBase_Impl database) {
        // Version 1 is the schema version the helper compares with the file's stored version to
        // decide whether to create, migrate or just open the file.
        super(1);
        this.database = database;
    }

    /**
     * Rebuilds the expected layout of each table and compares it with what TableInfo.read finds in
     * the file, in the order chat, chat_members, message, attachments. It returns at the first
     * mismatch with a message showing the expected and found layouts, so a later broken table is
     * reported only once the earlier ones match.
     */
    @NonNull
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> chat = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, declared type, not-null flag, primary-key position, default
        // and origin. Position 1 makes row_id the sole key column, while 0 means the column is not
        // part of the key. row_id is marked nullable because the CREATE statement declares it
        // without NOT NULL.
        chat.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        chat.put("chat_type", new TableInfo.Column("chat_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chat.put("chat_identifier", new TableInfo.Column("chat_identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chat.put("last_read_time", new TableInfo.Column("last_read_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the expected layout has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> chatForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> chatIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo chatInfo = new TableInfo("chat", chat, chatForeignKeys, chatIndices);
        // Reads the named table's actual schema from the open file; the result is compared as a
        // whole, so columns, keys and indices must all agree.
        final TableInfo chatExisting = TableInfo.read(db, "chat");
        if (!chatInfo.equals(chatExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "chat(com.dalnetro.chatsgo.db.entity.Chat).\n"
                    + " Expected:\n" + chatInfo + "\n" + " Found:\n" + chatExisting);
        }
        final HashMap<String, TableInfo.Column> chatMembers = new HashMap<String, TableInfo.Column>(3);
        chatMembers.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // chat_row_id is expected to be not-null, matching the NOT NULL in createAllTables, so
        // every member row must carry a chat row id.
        chatMembers.put("chat_row_id", new TableInfo.Column("chat_row_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        chatMembers.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> chatMembersForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> chatMembersIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo chatMembersInfo = new TableInfo("chat_members", chatMembers, chatMembersForeignKeys, chatMembersIndices);
        final TableInfo chatMembersExisting = TableInfo.read(db, "chat_members");
        if (!chatMembersInfo.equals(chatMembersExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "chat_members(com.dalnetro.chatsgo.db.entity.ChatMember).\n"
                    + " Expected:\n" + chatMembersInfo + "\n" + " Found:\n" + chatMembersExisting);
        }
        final HashMap<String, TableInfo.Column> message = new HashMap<String, TableInfo.Column>(10);
        message.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Of the ten message columns, only chat_row_id is not-null; every other data column may
        // hold null.
        message.put("chat_row_id", new TableInfo.Column("chat_row_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("message_type", new TableInfo.Column("message_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("send_time", new TableInfo.Column("send_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("read_time", new TableInfo.Column("read_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("reply_message_id", new TableInfo.Column("reply_message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("is_outgoing", new TableInfo.Column("is_outgoing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        message.put("is_read", new TableInfo.Column("is_read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> messageForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> messageIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo messageInfo = new TableInfo("message", message, messageForeignKeys, messageIndices);
        final TableInfo messageExisting = TableInfo.read(db, "message");
        if (!messageInfo.equals(messageExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "message(com.dalnetro.chatsgo.db.entity.Message).\n"
                    + " Expected:\n" + messageInfo + "\n" + " Found:\n" + messageExisting);
        }
        final HashMap<String, TableInfo.Column> attachments = new HashMap<String, TableInfo.Column>(8);
        attachments.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // message_row_id is the only required column, matching the NOT NULL on it in the
        // attachments CREATE statement.
        attachments.put("message_row_id", new TableInfo.Column("message_row_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        attachments.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        attachments.put("total_bytes", new TableInfo.Column("total_bytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        attachments.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        attachments.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        attachments.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        attachments.put("placeholders", new TableInfo.Column("placeholders", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> attachmentsForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> attachmentsIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo attachmentsInfo = new TableInfo("attachments", attachments, attachmentsForeignKeys, attachmentsIndices);
        final TableInfo attachmentsExisting = TableInfo.read(db, "attachments");
        if (!attachmentsInfo.equals(attachmentsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "attachments(com.dalnetro.chatsgo.db.entity.Attachment).\n"
                    + " Expected:\n" + attachmentsInfo + "\n" + " Found:\n" + attachmentsExisting);
        }
        // All four tables matched, so the result is valid and carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /**
     * Every statement uses IF NOT EXISTS, so rerunning on a file that already has some tables only
     * creates the missing ones. The column lists must stay in step with onValidateSchema, or a
     * freshly created file would fail its own validation.
     */
    @Override
    public final void createAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_type` INTEGER, `chat_identifier` TEXT, `last_read_time` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_members` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_row_id` INTEGER NOT NULL, `identifier` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_row_id` INTEGER NOT NULL, `text` TEXT, `message_type` INTEGER, `status` INTEGER, `send_time` INTEGER, `read_time` INTEGER, `reply_message_id` INTEGER, `is_outgoing` INTEGER, `is_read` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_row_id` INTEGER NOT NULL, `create_time` INTEGER, `total_bytes` INTEGER, `file_name` TEXT, `mime_type` TEXT, `media_path` TEXT, `placeholders` INTEGER)");
        // Room's bookkeeping table holds the schema identity hash, which the helper checks on
        // later opens to notice a changed schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so rerunning overwrites the stored
        // hash rather than adding another row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f612a9a00510a77cb92127074cbcfc4a')");
    }

    /**
     * Called for a destructive migration. It drops the four data tables but leaves
     * room_master_table, whose row is overwritten when createAllTables runs again. Callbacks are
     * notified only after all drops are done.
     */
    @Override
    public final void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `chat`");
        db.execSQL("DROP TABLE IF EXISTS `chat_members`");
        db.execSQL("DROP TABLE IF EXISTS `message`");
        db.execSQL("DROP TABLE IF EXISTS `attachments`");
        // A null list is tolerated and simply skips the notifications.
        final List<? extends RoomDatabase.Callback> callbacks = SmsDataBase_Impl.getCallbacks(database);
        if (callbacks != null) {
            for (final RoomDatabase.Callback cb : callbacks) {
                cb.onDestructiveMigration(db);
            }
        }
    }

    /**
     * Runs once the tables exist on a newly created file. It changes no schema and only notifies
     * callbacks, which can then rely on all four tables being present.
     */
    @Override
    public final void onCreate(@NonNull SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> callbacks = SmsDataBase_Impl.getCallbackList(database);
        if (callbacks != null) {
            for (final RoomDatabase.Callback cb : callbacks) {
                cb.onCreate(db);
            }
        }
    }

    @Override
    public final void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Passes the connection to the database object first, so the invalidation tracker setup on
        // the next line and the callbacks below run after it is attached.
        SmsDataBase_Impl.setDatabase(database, db);
        database.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> callbacks = SmsDataBase_Impl.getCallbackItems(database);
        if (callbacks != null) {
            for (final RoomDatabase.Callback cb : callbacks) {
                cb.onOpen(db);
            }
        }
    }

    @Override
    public final void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        // Removes Room's full-text-search sync triggers before migration statements run; this
        // schema declares no such tables, so there may be none to remove.
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Nothing to do here: the helper calls this only after onValidateSchema has accepted the
     * migrated tables.
     */
    @Override
    public final void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
    }
}
