// Stand-in for ActiveAndroid's TableInfo (the library is not served): a model class's table name
// and @Column fields, its CREATE statement, and the mapping between fields and rows.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    /** Column name to field, in declaration order (superclasses first). */
    private final Map<String, Field> mColumns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        mTableName = table.name();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mColumns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    public String getTableName() {
        return mTableName;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(mTableName)).append(" (")
                .append(ID_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
            sql.append(", ").append(quote(entry.getKey())).append(' ')
                    .append(sqlType(entry.getValue().getType()));
            if (entry.getValue().getAnnotation(Column.class).unique()) {
                sql.append(" UNIQUE ON CONFLICT REPLACE");
            }
        }
        return sql.append(')').toString();
    }

    public static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> type) {
        // Every non-String field becomes an INTEGER column in this stub, floats and doubles
        // included, whereas ActiveAndroid gives them REAL.
        return type == String.class ? "TEXT" : "INTEGER";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
                String name = entry.getKey();
                Object value = entry.getValue().get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Number) {
                    // Numbers are stored as long here, so 2.7f becomes 2, and a Boolean falls to
                    // toString() as "true"; ActiveAndroid keeps floats and stores booleans as 1 or
                    // 0.
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new model filled from the cursor's current row (text and whole-number columns). */
    public <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                Field field = entry.getValue();
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Only String, long and int fields are filled; a field of any other type keeps its
                // default, where ActiveAndroid reads many more types.
                if (field.getType() == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(model, cursor.getInt(index));
                }
            }
            @SuppressWarnings("unchecked")
            T result = (T) model;
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + mType.getName(), e);
        }
    }
}
