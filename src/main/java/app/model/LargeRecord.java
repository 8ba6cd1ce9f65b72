/*
 * Extends Record with four Timestamps, four longs, a label and a weight, all final; of these, only
 * span has a getter.
 */
package app.model;

import time.Timestamp;

public class LargeRecord extends Record {

    private final Timestamp lower;

    private final Timestamp upper;

    private final Timestamp mid;

    private final Timestamp bound;

    private final long low;

    private final long high;

    private final long span;

    private final long extra;

    private final String label;

    private final long weight;

    /**
     * Package-private; passes position and name up to Record, then stores the remaining ten
     * arguments unchanged.
     */
    LargeRecord(long startPos, long endPos, String name, Timestamp lower, Timestamp upper, Timestamp mid, Timestamp bound, long low, long high, long span, long extra, String label, long weight) {
        super(startPos, endPos, name);
        this.lower = lower;
        this.upper = upper;
        this.mid = mid;
        this.bound = bound;
        this.low = low;
        this.high = high;
        this.span = span;
        this.extra = extra;
        this.label = label;
        this.weight = weight;
    }

    /**
     * The field is final, so this returns the constructor's span argument for the object's whole
     * life.
     */
    public long getSpan() {
        return span;
    }
}
