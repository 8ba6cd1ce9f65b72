/*
 * Extends Record with four Timestamps and three longs, all final and assigned once, after Record
 * has stored the position and name.
 */
package app.model;

import time.Timestamp;

public class PartialRecord extends Record {

    private final Timestamp lower;

    private final Timestamp upper;

    private final Timestamp mid;

    private final Timestamp bound;

    private final long first;

    private final long second;

    private final long third;

    /**
     * Arguments are stored unchanged, and nothing here checks their order or whether they are
     * null.
     */
    PartialRecord(long startPos, long endPos, String name, Timestamp lower, Timestamp upper, Timestamp mid, Timestamp bound, long first, long second, long third) {
        super(startPos, endPos, name);
        this.lower = lower;
        this.upper = upper;
        this.mid = mid;
        this.bound = bound;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
