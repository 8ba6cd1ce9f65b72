/*
 * Wraps one boolean, given at construction and read back through getFlag.
 */
package app.model;

public class BooleanValue implements Measurable {

    private boolean flag;

    public BooleanValue(boolean b) {
        this.flag = b;
    }

    public boolean getFlag() {
        return flag;
    }
}
