// Stand-in for ActiveAndroid's query.From (the library is not served): the WHERE and ORDER BY
// parts of a Select or Delete; where() values are bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Adds a condition; several calls are joined with AND. */
    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        if (args != null) {
            Collections.addAll(mArguments, args);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** Rows of a Select; a Delete runs and gives null. */
    public <T extends Model> List<T> execute() {
        return run(false);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = run(true);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(boolean single) {
        TableInfo info = TableInfo.of(mType);
        SQLiteDatabase db = Cache.openDatabase(info);
        if (mDelete) {
            db.execSQL(toSql(info, false), mArguments.toArray());
            return null;
        }
        return query(info, db, single);
    }

    private <T extends Model> List<T> query(TableInfo info, SQLiteDatabase db, boolean single) {
        List<T> rows = new ArrayList<>();
        // Values are bound by type in the factory, so a null value binds as SQL NULL.
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                    SQLiteQuery query) {
                // Numbers bind as integers and null as NULL here; ActiveAndroid hands its query
                // arguments to SQLite as strings.
                for (int i = 0; i < mArguments.size(); i++) {
                    bind(query, i + 1, mArguments.get(i));
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, toSql(info, single), null, null);
        try {
            while (cursor.moveToNext()) {
                T row = info.load(cursor);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static void bind(SQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof Number) {
            program.bindLong(index, ((Number) arg).longValue());
        } else {
            program.bindString(index, arg.toString());
        }
    }

    private String toSql(TableInfo info, boolean single) {
        StringBuilder sql = new StringBuilder(mDelete ? "DELETE FROM " : "SELECT * FROM ")
                .append(TableInfo.quote(info.getTableName()));
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!mDelete && mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (single) {
            sql.append(" LIMIT 1");
        }
        return sql.toString();
    }
}
