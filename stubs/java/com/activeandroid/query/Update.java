// Stand-in for ActiveAndroid (small working replacement on Android's SQLite): UPDATE a model's
// table with set(..) and where(..) clauses taking bound arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Update {
    private final TableInfo table;
    private String set;
    private Object[] setArgs = {};
    private String where;
    private Object[] whereArgs = {};

    public Update(Class<? extends Model> type) {
        table = TableInfo.of(type);
    }

    /**
     * Returns this same Update, where ActiveAndroid's set returns a separate Set object.
     */
    public Update set(String clause, Object... args) {
        set = clause;
        setArgs = args;
        return this;
    }

    public Update where(String clause, Object... args) {
        where = clause;
        whereArgs = args;
        return this;
    }

    public void execute() {
        Object[] args = new Object[setArgs.length + whereArgs.length];
        System.arraycopy(setArgs, 0, args, 0, setArgs.length);
        System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
        ActiveAndroid.getDatabase().execSQL(toSql(), args);
    }

    public String toSql() {
        return "UPDATE " + table.name + " SET " + set + (where == null ? "" : " WHERE " + where);
    }
}
