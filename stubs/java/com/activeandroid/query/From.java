// Stand-in for ActiveAndroid (small working replacement on Android's SQLite): the FROM part of a
// Select or Delete, with where (bound arguments), orderBy and limit.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final TableInfo table;
    private final boolean delete;
    private String where;
    private Object[] args = {};
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type, boolean delete) {
        this.table = TableInfo.of(type);
        this.delete = delete;
    }

    /**
     * A second where replaces the first clause and its arguments here. ActiveAndroid instead joins
     * successive where clauses with AND and keeps all arguments.
     */
    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Rows of a Select (a Delete removes its rows and returns null). */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String whereSql = where == null ? "" : " WHERE " + where;
        if (delete) {
            db.execSQL("DELETE FROM " + table.name + whereSql, args);
            return null;
        }
        String[] strArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            strArgs[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
        }
        String sql = "SELECT * FROM " + table.name + whereSql
                + (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit == null ? "" : " LIMIT " + limit);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, strArgs)) {
            while (cursor.moveToNext()) rows.add((T) table.load(cursor));
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        limit = 1;
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
