/*
 * Holds one long as a Value; only code in app.model can construct it.
 */
package app.model;

public class DurationValue implements Value {

    private long value;

    DurationValue(long value) {
        this.value = value;
    }


}
