/*
 * Accepts four strings and keeps none of them, so an instance carries no data.
 */
package app.welranex;

/**
 * Description of a disk that DeviceManager hands to MountedFile.setDiskInfos. Its four strings
 * are not read anywhere, so none is kept.
 */
public class DiskInfo {
    public DiskInfo(String first, String second, String third, String fourth) {
    }
}
