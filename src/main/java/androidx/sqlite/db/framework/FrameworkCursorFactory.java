package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.jvm.functions.Function4;

/**
 * One cursor factory for two query shapes; kind decides how payload is cast when a cursor is
 * created.
 */
public final class FrameworkCursorFactory implements SQLiteDatabase.CursorFactory {
    public final int kind;
    public final Object payload;

    public FrameworkCursorFactory(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // kind 0 requires a SupportSQLiteQuery payload, any other kind a Function4; a wrong
        // pairing throws ClassCastException on the first query.
        switch (this.kind) {
            case 0:
                return FrameworkSQLiteDatabase.a((SupportSQLiteQuery) this.payload, database, driver, editTable, query);
            default:
                return FrameworkSQLiteDatabase.b((Function4) this.payload, database, driver, editTable, query);
        }
    }
}
