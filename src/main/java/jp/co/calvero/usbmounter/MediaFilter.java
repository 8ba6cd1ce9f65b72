package jp.co.calvero.usbmounter;

import java.io.Serializable;

/**
 * Settings for the custom filter, MediaItem level 4. An empty string or a limit of -1 turns off that
 * rule, and both lists are comma-separated.
 */
class MediaFilter implements Serializable {
    public String nameFilter = "";
    public String extensionFilter = "";
    public long minSize = -1;
    public long maxSize = -1;
    public long minDate = -1;
    public long maxDate = -1;

}
