/*
 * Extends Record with four Timestamps, four longs and a title string, all final and set once in
 * the constructor.
 */
package app.model;

import time.Timestamp;

public class FullRecord extends Record {

    private final Timestamp startTime;

    private final Timestamp endTime;

    private final Timestamp rate;

    private final Timestamp gain;

    private final long offset;

    private final long size;

    private final long position;

    private final long span;

    private final String title;

    /**
     * Start, end and name go to Record first, because the superclass call must come before any
     * field assignment; the rest are stored unchanged.
     */
    FullRecord(long startPos, long endPos, String name, Timestamp startTime, Timestamp endTime, Timestamp rate, Timestamp gain, long offset, long size, long position, long span, String title) {
        super(startPos, endPos, name);
        this.startTime = startTime;
        this.endTime = endTime;
        this.rate = rate;
        this.gain = gain;
        this.offset = offset;
        this.size = size;
        this.position = position;
        this.span = span;
        this.title = title;
    }
}
