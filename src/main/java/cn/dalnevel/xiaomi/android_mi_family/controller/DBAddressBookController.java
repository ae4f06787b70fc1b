/*
 * Keeps a local ActiveAndroid table of address-book search results, one row per username, holding
 * the name, phone number and a millisecond timestamp. updateToDB either inserts a new row or
 * refreshes the time, and the phone number if it changed, of an existing one. queryHistoryListDB
 * reads back the four most recent rows, and deleteHistoryDB empties the table.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.database.sqlite.SQLiteException;

import cn.dalnevel.xiaomi.android_mi_family.entity.HistorySearchEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

/**
 * 通讯录数据库：记录通讯录搜索结果
 */
public class DBAddressBookController {

    private static final String LOG_TAG = DBAddressBookController.class.getSimpleName();

    public static void updateToDB(SearchResultEntity searchEntity,String phoneNumber) {
        HistorySearchEntity historyDBItem = null;
        // Every row is loaded and searched in memory. The RANDOM() ordering does not change the
        // outcome, because the scan only looks for a username match.
        List<HistorySearchEntity> dbDataLists = new Select()
                .from(HistorySearchEntity.class)
                .orderBy("RANDOM()")
                .execute();
        boolean isExist = false;
        if (dbDataLists.size() > 0) {
            for (int i = 0; i < dbDataLists.size(); i++) {
                historyDBItem = dbDataLists.get(i);
                // A null row ends the method with nothing written, even if a later row would have
                // matched.
                if (historyDBItem == null) {
                    return;
                } else if (historyDBItem.username.equals(searchEntity.username)) {
                    isExist = true;
                    break;
                }
            }
        }
        if (isExist) {
            Update historyUpdate = new Update(HistorySearchEntity.class);
            // The time is set once and reused, so the same value goes into the SQL and into the
            // in-memory item.
            historyDBItem.time = String.valueOf(System.currentTimeMillis());
            try {
                // When the phone number differs, both columns change; otherwise only the time
                // does. For example, the same user searched again with the same number just
                // becomes the newest history entry.
                if (!historyDBItem.phoneNumber.equals(phoneNumber)){
                    historyUpdate.set("phoneNumber=?,time=?", phoneNumber, historyDBItem.time)
                            .where("username=?", historyDBItem.username)
                            .execute();
                }else {
                    historyUpdate.set("time=?", historyDBItem.time)
                            .where("username=?", historyDBItem.username)
                            .execute();
                }
                // An SQLiteException from the update is caught and printed, so a failed update
                // leaves the row unchanged and no error reaches the caller.
                MiLog.log(LOG_TAG, "sql=" + historyUpdate.toSql());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } else {
            HistorySearchEntity historySearchEntity = new HistorySearchEntity();
            historySearchEntity.name = searchEntity.name;
            historySearchEntity.username = searchEntity.username;
            historySearchEntity.phoneNumber = phoneNumber;
            historySearchEntity.time = String.valueOf(System.currentTimeMillis());
            historySearchEntity.save();
            MiLog.log(LOG_TAG, "数据库添加成功");
        }
    }

    public static List<HistorySearchEntity> queryHistoryListDB() {
        // Times are stored as text. Sorting them descending matches numeric order only while all
        // timestamps have the same number of digits, such as 13-digit millisecond values.
        return new Select().from(HistorySearchEntity.class).orderBy("time desc").limit(4).execute();
    }
    public static void deleteHistoryDB() {
        // No where clause is given, so every history row is removed.
        new Delete().from(HistorySearchEntity.class).execute();
    }
}
