// Stand-in for the Baidu location SDK (a device): after start() it reports, on the main thread,
// the location the system property family.location gives ("lat,lon,city,address"), or null
// (no fix) when it is unset or unreadable.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            // A missing fix reaches listeners as null here. Baidu's SDK instead delivers a
            // BDLocation whose location type carries an error code.
            BDLocation location = readFix();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readFix() {
        String value = System.getProperty("family.location");
        if (value == null) return null;
        String[] parts = value.split(",", 4);
        try {
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 2 ? parts[2].trim() : null, parts.length > 3 ? parts[3].trim() : null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
