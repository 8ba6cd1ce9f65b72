/*
 * Orders MediaItem entries by delegating to SmbManager.compareByName; any other element type makes
 * the cast throw ClassCastException.
 */
package jp.co.calvero.usbmounter;

import java.util.Comparator;

import jp.co.calvero.usbmounter.MediaItem;

public final class FileEntryComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        return SmbManager.compareByName((MediaItem) o, (MediaItem) o2);
    }
}
