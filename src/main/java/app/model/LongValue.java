/*
 * Holds one long as a Value; only code in app.model can construct it.
 */
package app.model;

public class LongValue implements Value {

    private long value;

    LongValue(long value) {
        this.value = value;
    }
}
