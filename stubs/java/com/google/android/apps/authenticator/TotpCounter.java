// Stand-in for the authenticator package (small working replacement): the time-step counter of
// time-based one-time codes (value = seconds since the epoch / time step).
package com.google.android.apps.authenticator;

public class TotpCounter {
    private final long timeStep;

    public TotpCounter(long timeStepSeconds) {
        this.timeStep = timeStepSeconds;
    }

    public long getTimeStep() {
        return timeStep;
    }

    public long getValueAtTime(long seconds) {
        return Math.floorDiv(seconds, timeStep);
    }

    public long getValueStartTime(long value) {
        return value * timeStep;
    }
}
