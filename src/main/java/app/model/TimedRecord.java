/*
 * Extends Record with four Timestamps and five longs, the last named stamp; every added field is
 * final and none has a getter.
 */
package app.model;

import time.Timestamp;

public class TimedRecord extends Record {

    private final Timestamp lower;

    private final Timestamp upper;

    private final Timestamp mid;

    private final Timestamp bound;

    private final long low;

    private final long high;

    private final long step;

    private final long extra;

    private final long stamp;

    /**
     * Package-private; forwards start, end and name to Record before storing the nine remaining
     * arguments unchanged.
     */
    TimedRecord(long startPos, long endPos, String name, Timestamp lower, Timestamp upper, Timestamp mid, Timestamp bound, long low, long high, long step, long extra, long stamp) {
        super(startPos, endPos, name);
        this.lower = lower;
        this.upper = upper;
        this.mid = mid;
        this.bound = bound;
        this.low = low;
        this.high = high;
        this.step = step;
        this.extra = extra;
        this.stamp = stamp;
    }
}
