/*
 * Groups four Timestamps and a long length as both a Value and a Measurable; ZERO and MINUS_ONE
 * are shared Timestamp constants built from 0 and -1.
 */
package app.model;

import time.Timestamp;

public class TimeRange implements Value, Measurable{
    public final static Timestamp ZERO = new Timestamp(0);
    public final static Timestamp MINUS_ONE = new Timestamp(-1);

    private final Timestamp start;
    private final Timestamp end;
    private final Timestamp step;
    private final Timestamp stop;
    private long length;



    /**
     * All five arguments are stored as given, with no check that start comes before end or that
     * the length matches them.
     */
    public TimeRange(Timestamp start, Timestamp end, Timestamp step, Timestamp stop, long length) {
        this.start = start;
        this.end = end;
        this.step = step;
        this.stop = stop;
        this.length = length;
    }

    public Timestamp getStop() {
        return stop;
    }

    public Timestamp getStart() {
        return start;
    }

    public long getLength() {
        return length;
    }

    public Timestamp getEnd() {

        return end;
    }

    public Timestamp getStep() {
        return step;
    }

}
