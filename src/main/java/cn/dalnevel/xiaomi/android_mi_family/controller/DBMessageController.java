/*
 * Saves incoming push messages into the MessageListEntity table, using the "time" extra as the
 * de-duplication key and row identifier. updateToDB reads the title, description and extras, and
 * inserts only when no stored row has that time. updateMessageStatus marks a row as read,
 * queryMessageListDB returns the newest rows, and deleteMessage removes one by time.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.database.sqlite.SQLiteException;

import cn.dalnevel.xiaomi.android_mi_family.entity.MessageListEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;
import java.util.Map;

/**
 * 消息数据库
 */
public class DBMessageController {
    private static final String LOG_TAG = DBMessageController.class.getSimpleName();

    public static void updateToDB(MiPushMessage message, boolean clickNotification) {
        // The extras map must be non-null, because toString is called on it before any check.
        Map<String, String> extra = message.getExtra();
        MiLog.log(LOG_TAG, "Extra=" + extra.toString());
        String time = extra.get("time");
        String name = extra.get("cname");
        String username = extra.get("username");
        String pic = extra.get("pic");
        // Messages without a time extra are dropped entirely, since time is the only key used to
        // find, update and delete rows.
        if (!StringUtils.isNullOrEmpty(time)) {
            List<MessageListEntity> dbDataLists = new Select()
                    .from(MessageListEntity.class)
                    .orderBy("RANDOM()")
                    .execute();
            boolean isExist = false;
            if (dbDataLists != null && dbDataLists.size() > 0) {
                for (int i = 0; i < dbDataLists.size(); i++) {
                    MessageListEntity messageDBItem = dbDataLists.get(i);
                    // Calling equals on the incoming time keeps a row with a null stored time from
                    // throwing.
                    if (time.equals(messageDBItem.time)) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                MessageListEntity entity = new MessageListEntity();
                entity.title = message.getTitle();
                entity.introduce = message.getDescription();
                entity.displayName = name;
                entity.username = username;
                // The picture URL is stored only for a message that came from a notification
                // click; otherwise photoUrl stays unset.
                if (clickNotification){
                    entity.photoUrl = pic;
                }
                entity.time = time;
                entity.save();
            }
        }
    }

    public static void updateMessageStatus(String time) {
        Update update = new Update(MessageListEntity.class);
        try {
            // Every row with this time gets isRead set to the string "1". A time that matches no
            // row changes nothing, and SQL errors are caught and only printed.
            update.set("isRead=?", "1").where("time=?", time).execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public static List<MessageListEntity> queryMessageListDB(int num) {
        // Ordering by time descending returns the newest num rows, relying on the text timestamps
        // sorting the same way as their numeric values.
        return new Select().from(MessageListEntity.class).orderBy("time desc").limit(num).execute();
    }

    public static void deleteMessage(String time) {
        // A null or empty time is ignored, so no delete is issued for it.
        if (!StringUtils.isNullOrEmpty(time)) {
            new Delete().from(MessageListEntity.class).where("time = ?", time).execute();
        }
    }
}
