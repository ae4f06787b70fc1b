// Stand-in for the authenticator package (small working replacement): ticks on the main thread
// every period, telling the listener the time left in the current step and when the step changes.
package com.google.android.apps.authenticator;

import android.os.Handler;
import android.os.Looper;

public class TotpCountdownTask {
    public interface Listener {
        void onTotpCountdown(long millisRemaining);

        void onTotpCounterValueChanged();
    }

    private final TotpCounter counter;
    private final TotpClock clock;
    private final long periodMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private long lastValue = Long.MIN_VALUE;
    private boolean stopped;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (stopped) return;
            long now = clock.currentTimeMillis();
            long value = counter.getValueAtTime(Math.floorDiv(now, 1000));
            if (value != lastValue) {
                lastValue = value;
                if (listener != null) listener.onTotpCounterValueChanged();
            }
            if (listener != null) {
                listener.onTotpCountdown(Utilities.secondsToMillis(counter.getValueStartTime(value + 1)) - now);
            }
            handler.postDelayed(this, periodMillis);
        }
    };

    public TotpCountdownTask(TotpCounter counter, TotpClock clock, long periodMillis) {
        this.counter = counter;
        this.clock = clock;
        this.periodMillis = periodMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starting again after stop() does nothing here, because tick returns at once when stopped is
     * set. The authenticator's task throws IllegalStateException instead, since a stopped task
     * cannot be restarted.
     */
    public void startAndNotifyListener() {
        tick.run();
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(tick);
    }
}
