// Stand-in for ActiveAndroid's Model (the library is not served): a row of the table named by the
// subclass's @Table; save() inserts or updates it, delete() removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    /**
     * Inserts a new row or updates this one. A row that repeats a unique column's value replaces
     * the old row (UNIQUE ON CONFLICT REPLACE). Returns the row id, or -1 when the insert failed.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = Cache.openDatabase(info);
        ContentValues values = info.toValues(this);
        if (mId == null) {
            long id = db.insert(info.getTableName(), null, values);
            if (id == -1) {
                return -1L;
            }
            mId = id;
        } else {
            db.update(info.getTableName(), values, TableInfo.ID_NAME + "=?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        Cache.openDatabase(info).delete(info.getTableName(), TableInfo.ID_NAME + "=?",
                new String[]{mId.toString()});
    }
}
