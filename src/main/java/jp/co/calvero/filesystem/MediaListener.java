package jp.co.calvero.filesystem;

/**
 * Listener for media insertion or eject events detected by a device.
 */
public interface MediaListener {

    /**
     * Called when media state changes between loaded and ejected.
     *
     * @param device the {@link Device} whose media changed
     * @param arg    arbitrary argument passed during registration
     * @param loaded {@code true} if media was loaded, {@code false} if ejected
     */
    void onMediaChange(Device device, Void arg, boolean loaded);
}
