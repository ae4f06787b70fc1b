// Stand-in for ActiveAndroid (small working replacement on Android's SQLite): a stored row;
// save() inserts it the first time and updates the same row (by its Id) afterwards.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long mId;

    public final void save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insertOrThrow(info.name, null, info.values(this));
        } else {
            db.update(info.name, info.values(this), "Id=?", new String[]{String.valueOf(mId)});
        }
    }
}
