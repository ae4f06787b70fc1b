// Stand-in for ActiveAndroid (small working replacement on Android's SQLite): SELECT * FROM a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
