/*
 * Wraps a string resource id and loads its text once, on the first getText, through DeviceTool's
 * static resources. format then applies String.format to that text.
 */
package jp.co.calvero.usbmounter;

public class LazyString {
    private String cachedText = null;
    private final int resId;


    public LazyString(int resourceId) {
        this.resId = resourceId;
    }

    public String getText() {
        if (cachedText == null) {
            cachedText = DeviceTool.getStaticResources().getString(resId);
        }
        return cachedText;
    }

    public String format(Object... args) {
        return String.format(getText(), args);
    }
}
