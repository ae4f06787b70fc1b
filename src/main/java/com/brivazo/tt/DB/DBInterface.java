/*
 * Keeps a per-login SQLite database with a single Official table and offers a bulk
 * insert-or-replace and a full read of it. The shared instance is reached through instance().
 * initDbHelp must be called with the login id before either data method, since both go through the
 * helper it creates.
 */
package com.brivazo.tt.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivazo.tt.DB.entity.OfficialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 本地数据库（官方号表）
 */
public class DBInterface {

    private static DBInterface inst = new DBInterface();

    public static DBInterface instance() {
        return inst;
    }

    private SQLiteOpenHelper helper;

    public void initDbHelp(Context context, int loginId) {
        // Each login id gets its own file, for example login 42 uses tt_42.db; the schema is
        // version 1 and onUpgrade is empty.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "tt_" + loginId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Official (peerId INTEGER PRIMARY KEY, version INTEGER, officialType INTEGER,"
                        + " mainName TEXT, avatar TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<OfficialEntity> loadAllOfficial() {
        List<OfficialEntity> list = new ArrayList<>();
        // Passing null for the columns selects all columns in table order, which the index-based
        // reads below rely on: peerId, version, officialType, mainName, avatar.
        Cursor cursor = helper.getReadableDatabase().query("Official", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new OfficialEntity(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }

    public void batchInsertOrUpdateOfficial(List<OfficialEntity> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (OfficialEntity entity : list) {
                ContentValues values = new ContentValues();
                values.put("peerId", entity.getPeerId());
                values.put("version", entity.getVersion());
                values.put("officialType", entity.getOfficialType());
                values.put("mainName", entity.getMainName());
                values.put("avatar", entity.getAvatar());
                // CONFLICT_REPLACE replaces any existing row with the same peerId, so sending an
                // entity again updates it.
                db.insertWithOnConflict("Official", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Rows are committed only if the whole loop finishes; an exception leaves the
            // transaction unmarked, so endTransaction rolls it all back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
