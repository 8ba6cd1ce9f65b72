/*
 * Holds one int as a Value; only code within app.model can construct it.
 */
package app.model;

public class IntValue implements Value {

    private int value;

    IntValue(int value) {
        this.value = value;
    }

}
