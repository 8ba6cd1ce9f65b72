/*
 * Holds the outcome of one drive operation as a code, a packed sense value and an exception, all
 * public and mutable.
 */
package app.bluray.auth;

/**
 * Result of the last drive operation of a DiscWriter: code 0 is success, 3 a CHECK CONDITION whose sense
 * (status << 24 | sense key << 16 | ASC << 8 | ASCQ) is in sense, 19 an exception; the other codes are
 * the writers' own (6 no medium, 7 not ready, 11 disc full, ...).
 */
public class DeviceResult {
    public int code;
    public int sense;
    public Exception exception;

    public DeviceResult() {
        this(0, 0, null);
    }

    private DeviceResult(int code, int sense, Exception exception) {
        this.code = code;
        this.sense = sense;
        this.exception = exception;
    }

    /**
     * Returns a new object with the same three values, so later changes to the original's fields
     * do not reach the copy; the exception itself is shared.
     */
    public DeviceResult copy() {
        return new DeviceResult(code, sense, exception);
    }
}
