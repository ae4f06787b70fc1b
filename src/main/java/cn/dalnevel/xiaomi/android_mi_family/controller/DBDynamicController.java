/*
 * Stores Dynamic username and secret pairs in an ActiveAndroid DynamicDB table, one row per
 * username. updateToDB inserts a username that is missing, and overwrites the secret of an
 * existing one only when isUpdate is true. updateListToDB applies it to each list item with
 * isUpdate set to false, so stored secrets are kept. queryDynamicListDB rebuilds Dynamic objects
 * sorted by username, and the two delete methods remove one username or everything.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.database.sqlite.SQLiteException;

import android_mi_family.Dynamic;

import cn.dalnevel.xiaomi.android_mi_family.entity.DynamicDB;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.List;

public class DBDynamicController {
    private static final String LOG_TAG = "DBDynamicController";

    public static void updateToDB(Dynamic dynamic, boolean isUpdate) {
        DynamicDB dynamicDB = null;
        // A full table scan in memory; the random ordering does not matter, because only the
        // presence of a match is used.
        List<DynamicDB> dbDataLists = new Select()
                .from(DynamicDB.class)
                .orderBy("RANDOM()")
                .execute();
        boolean isExist = false;
        if (dbDataLists.size() > 0) {
            for (int i = 0; i < dbDataLists.size(); i++) {
                dynamicDB = dbDataLists.get(i);
                if (dynamicDB == null) {
                    // A null row ends the method with no insert or update.
                    return;
                } else if (dynamicDB.username.equals(dynamic.username)) {
                    isExist = true;
                    break;
                }
            }
        }
        if (!isExist) {
            DynamicDB dynaDB = new DynamicDB();
            dynaDB.username = dynamic.username;
            dynaDB.secret = dynamic.secret;
            dynaDB.save();
            MiLog.log(LOG_TAG, "数据库添加成功");
        } else if (isUpdate) {
            Update update = new Update(DynamicDB.class);
            try {
                // dynamicDB.username equals dynamic.username here, since the loop broke on that
                // match.
                update.set("secret=?", dynamic.secret).where("username=?", dynamicDB.username).execute();
                MiLog.log("DB", "sql=" + update.toSql());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateListToDB(List<Dynamic> dynamicList) {
        if (dynamicList != null && dynamicList.size() > 0) {
            for (int i = 0; i < dynamicList.size(); i++) {
                // Passing false means a batch never replaces a stored secret. A list containing an
                // already stored username leaves that row as it was and only adds new usernames.
                updateToDB(dynamicList.get(i), false);
            }
        }
    }

    public static List<Dynamic> queryDynamicListDB() {
        List<DynamicDB> dataList = new Select().from(DynamicDB.class).orderBy("username ASC").execute();
        // Returns null rather than an empty list when the table has no rows, so callers must check
        // for null.
        List<Dynamic> list = null;
        if (dataList != null && dataList.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                DynamicDB dynamicDB = dataList.get(i);
                Dynamic dynamic = new Dynamic(dynamicDB.username, dynamicDB.secret);
                list.add(dynamic);
            }
        }
        return list;
    }
    public static void deleteDynamicDB(String username){
        // Deletes every row whose username matches the argument; a username with no row deletes
        // nothing.
        new Delete().from(DynamicDB.class).where("username = ?",username).execute();
        MiLog.log(LOG_TAG,"delete success");
    }
    public static void deleteDynamicDB(){
        new Delete().from(DynamicDB.class).execute();
        MiLog.log(LOG_TAG,"delete success");
    }
}
