/*
 * Mutable holder for one drawer row: its text, type code, index and icon resource, all public and
 * all set together by the constructor.
 */
package jp.co.calvero.usbmounter;

/**
 * What one row of the drawer tree shows. TreeListAdapter reads the type to pick the row's look,
 * and index to find its device (type 1) or its choice (sort, display mode, list).
 */
public class TreeNodeInfo {
    public String label;
    public int type;
    public int index;
    public int iconResId;

    public TreeNodeInfo(String label, int type, int index, int iconResId) {
        this.label = label;
        this.type = type;
        this.index = index;
        this.iconResId = iconResId;
    }
}
