/*
 * Extends Record with four Timestamp fields and four long fields, all final and fixed at
 * construction, alongside the start, end and name that Record keeps.
 */
package app.model;

import time.Timestamp;

public class ExtendedRecord extends Record{

    private final Timestamp lower;

    private final Timestamp upper;

    private final Timestamp mid;

    private final Timestamp bound;

    private final long low;

    private final long high;

    private final long step;

    private final long extra;

    /**
     * Only code in app.model can call this; every argument is stored exactly as passed.
     */
    ExtendedRecord(long startPos, long endPos, String name, Timestamp lower, Timestamp upper, Timestamp mid, Timestamp bound, long low, long high, long step, long extra) {
        super(startPos, endPos, name);
        this.lower = lower;
        this.upper = upper;
        this.mid = mid;
        this.bound = bound;
        this.low = low;
        this.high = high;
        this.step = step;
        this.extra = extra;
    }
}
