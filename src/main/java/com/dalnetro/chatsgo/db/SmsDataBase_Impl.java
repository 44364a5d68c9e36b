package com.dalnetro.chatsgo.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.SmsDatabaseOpenDelegate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Room's implementation of SmsDataBase, found by Room under this name. Its open delegate lives in
 * app.database, so the delegate reaches RoomDatabase's protected callbacks, database handle and
 * invalidation-tracker start through the accessors here.
 */
public final class SmsDataBase_Impl extends SmsDataBase {
    /** The schema's identity hash, also written to room_master_table by the delegate. */
    public static final String IDENTITY_HASH = "f612a9a00510a77cb92127074cbcfc4a";

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The same hash is passed as identity and legacy hash; an existing database whose stored
        // hash differs fails Room's open check.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config,
                new SmsDatabaseOpenDelegate(this), IDENTITY_HASH, IDENTITY_HASH);
        // A null config.name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps are empty.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // The tables whose changes are tracked; they must match the tables the delegate creates.
        return new InvalidationTracker(this, shadowTablesMap, viewTables,
                "chat", "chat_members", "message", "attachments");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together or not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `chat`");
            db.execSQL("DELETE FROM `chat_members`");
            db.execSQL("DELETE FROM `message`");
            db.execSQL("DELETE FROM `attachments`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM below run even when a delete failed.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /** Starts the invalidation tracker on the opened database (called by the open delegate). */
    @Override
    public void internalInitInvalidationTracker(@NonNull SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    /** The registered callbacks, for the open delegate's drop step. */
    public static List<? extends RoomDatabase.Callback> getCallbacks(SmsDataBase_Impl database) {
        return database.mCallbacks;
    }

    /** The registered callbacks, for the open delegate's create step. */
    public static List<? extends RoomDatabase.Callback> getCallbackList(SmsDataBase_Impl database) {
        return database.mCallbacks;
    }

    /** The registered callbacks, for the open delegate's open step. */
    public static List<? extends RoomDatabase.Callback> getCallbackItems(SmsDataBase_Impl database) {
        return database.mCallbacks;
    }

    /** Keeps the opened database as the Room database's handle. */
    public static void setDatabase(SmsDataBase_Impl database, SupportSQLiteDatabase db) {
        database.mDatabase = db;
    }
}
