/*
 * Wraps one long offset, set in the constructor and returned by getValue.
 */
package app.model;

public class ByteOffset implements Measurable  {
    private long value;

    public ByteOffset(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }


}
