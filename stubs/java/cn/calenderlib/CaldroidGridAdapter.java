// Stand-in for the app's calendar module (a replacement over the served Caldroid): a month's grid adapter.
package cn.calenderlib;

import android.content.Context;

import java.util.Map;

public class CaldroidGridAdapter extends com.roomorama.caldroid.CaldroidGridAdapter {
    public CaldroidGridAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }
}
