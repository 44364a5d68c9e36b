/*
 * A thin SQLiteOpenHelper whose schema is one SQL string set by the caller and run on first
 * creation; upgrades do nothing.
 */
package storage.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SqlOpenHelper extends SQLiteOpenHelper {
    /**
     * Must be set before a new database file is first opened, since onCreate runs it as the whole
     * schema.
     */
    public String createSql;
    
    public SqlOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(this.createSql);
    }
    
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
