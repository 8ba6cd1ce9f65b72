/*
 * Makes an elapsed-time counter for a DiskFormatter storable in, and restorable from, an Android
 * Bundle under the key "DiskFormatter.Counter"; fromBundle reads the same key that writeToBundle
 * writes.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.calvero.usbmounter.utilities.ExecTimeCounter;

public class DiskFormatter$Counter extends ExecTimeCounter implements Parcelable {
    public static final Parcelable.Creator<DiskFormatter$Counter> CREATOR = new CounterCreator();

    private DiskFormatter formatter = null;

    /**
     * Used when rebuilding from a Parcel; this constructor reads nothing itself, so formatter
     * stays null.
     */
    private DiskFormatter$Counter(Parcel source) {
        super(source);
    }

    public DiskFormatter$Counter(DiskFormatter formatter) {
        this.formatter = formatter;

        resetCurrentNanoTime(0L);
    }

    public static DiskFormatter$Counter fromBundle(Bundle bundle) {
        // Yields null when the bundle holds no entry under that key.
        return (DiskFormatter$Counter) bundle.getParcelable("DiskFormatter.Counter");
    }

    public Bundle writeToBundle(Bundle bundle) {
        // Holds this object's lock while storing, excluding other code that synchronizes on the
        // counter.
        synchronized (this) {
            bundle.putParcelable("DiskFormatter.Counter", this);
        }

        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
