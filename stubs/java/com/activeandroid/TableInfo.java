// Stand-in for ActiveAndroid (small working replacement on Android's SQLite): a model class's
// table and @Column fields; the table is created (IF NOT EXISTS) the first time it is used.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    public final String name;
    private final Class<? extends Model> type;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
            }
            ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
            sTables.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        sTables.clear();
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null) {
                    f.setAccessible(true);
                    columns.put(column.name(), f);
                }
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) return "INTEGER";
        return "TEXT";
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Object v = e.getValue().get(model);
                if (v == null) values.putNull(e.getKey());
                else if (v instanceof Boolean) values.put(e.getKey(), (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(e.getKey(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(e.getKey(), ((Number) v).longValue());
                else values.put(e.getKey(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Builds a model from the cursor's current row. */
    public Model load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                // Only the field types listed below are read back here. An enum, a date or a model
                // reference is saved as text but left at its default on load, unlike
                // ActiveAndroid, which restores enums and related models.
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0 || cursor.isNull(i)) continue;
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
