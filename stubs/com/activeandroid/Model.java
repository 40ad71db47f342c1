// Stand-in for ActiveAndroid's Model (the library is not served): a row of the table named by the
// subclass's @Table; save() inserts it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    public Model() {
    }

    /**
     * Inserts this row. A row that repeats a unique column's value replaces the old row (UNIQUE ON
     * CONFLICT REPLACE). Returns the row id, or -1 when the insert failed.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = Cache.openDatabase(info);
        return db.insert(info.getTableName(), null, info.toValues(this));
    }
}
