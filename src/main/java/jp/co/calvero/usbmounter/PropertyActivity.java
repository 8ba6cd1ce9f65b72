/*
 * Shows the details of the path passed in EXTRA_PATH. onCreate fills the fixed rows once and tells
 * a file from a folder. For a folder, startCounting computes the size and item count on a worker
 * thread, which writes the volatile fields and then posts updateViews and enableButton back to the
 * UI thread. A storage is recognised only when the path matches, ignoring case, a root in
 * MainActivity.instance's device list.
 */
package jp.co.calvero.usbmounter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.welranex.MountedFile;

import java.text.DateFormat;
import java.util.Date;

/**
 * The details of a file, a folder or a storage (a volume of the main screen's list): name, kind,
 * path, size, date, and for a storage its file system, device name and free space. A folder's size
 * and item count are computed in the background; the one action counts again.
 */
public class PropertyActivity extends LocaleAwareActivity {
    static final String EXTRA_PATH = "jp.co.calvero.usbmounter.extra.PROPERTY_PATH";

    String path;
    MountedFile file;
    boolean folder;
    DeviceManager.DeviceEntry volumeEntry;
    /**
     * These three are written on the counting thread and read on the UI thread, so they are
     * volatile to keep the new values visible there.
     */
    volatile long size = 0;
    volatile int itemCount = 0;
    volatile boolean counting = false;
    MaterialButton actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        setTitle(R.string.property_title);
        path = getIntent().getStringExtra(EXTRA_PATH);
        file = new MountedFile(path);
        folder = file.isDirectory();
        // Null when the main screen is gone or no storage has this root; the path is then shown as
        // a plain file or folder.
        volumeEntry = findVolume(path);

        ((TextView) findViewById(R.id.property_name)).setText(volumeEntry != null ? volumeEntry.getName() : file.getName());
        ((TextView) findViewById(R.id.property_kind)).setText(volumeEntry != null ? R.string.property_kind_volume
                : folder ? R.string.property_kind_folder : R.string.property_kind_file);
        ((TextView) findViewById(R.id.property_path)).setText(path);
        TextView modified = findViewById(R.id.property_modified);
        // The date is left out for storages and whenever lastModified is 0 or less, which File
        // reports when the time is unknown.
        if (volumeEntry == null && file.lastModified() > 0) {
            modified.setText(getString(R.string.property_modified,
                    DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))));
        } else {
            modified.setVisibility(View.GONE);
        }
        TextView volumeText = findViewById(R.id.property_volume);
        if (volumeEntry != null) {
            StringBuilder text = new StringBuilder();
            // File system and device lines are only added for USB or ISO paths; other storages get
            // just the size text, if any.
            if (DeviceTool.isUsbPath(path) || DeviceTool.isIsoPath(path)) {
                text.append(getString(R.string.property_file_system, volumeEntry.getFsName()));
                String device = volumeEntry.getVolumeLabel();
                if (device != null) {
                    text.append('\n').append(getString(R.string.property_device, device));
                }
            }
            String sizeText = volumeEntry.getSizeText(this);
            if (sizeText != null) {
                // The newline is only a separator: with no file-system line, the size text starts
                // the block without a leading blank line.
                text.append(text.length() == 0 ? "" : "\n").append(sizeText);
            }
            volumeText.setText(text);
        } else {
            volumeText.setVisibility(View.GONE);
        }

        actionButton = findViewById(R.id.property_action);
        actionButton.setOnClickListener(new PropertyActionClickListener(this));
        // A file's length is read here on the UI thread and cannot be recounted, so its button is
        // hidden; only folders take the background path.
        if (folder) {
            startCounting();
        } else {
            size = file.length();
            actionButton.setVisibility(View.GONE);
            updateViews(this);
        }
    }

    /** The main screen's storage whose root is path, or null. */
    static DeviceManager.DeviceEntry findVolume(String path) {
        MainActivity main = MainActivity.instance;
        if (main == null || path == null) {
            return null;
        }
        for (Object o : main.deviceList) {
            DeviceManager.DeviceEntry entry = (DeviceManager.DeviceEntry) o;
            // Match on the whole root path, ignoring case; a path inside a storage is not a
            // storage itself.
            if (path.equalsIgnoreCase(entry.getPath())) {
                return entry;
            }
        }
        return null;
    }

    /** Sums the folder's files on a worker thread; the views and the button follow when done. */
    void startCounting() {
        // Set before the thread starts so updateViews shows the counting text and hides the items
        // row. The button stays disabled until the count is done, so two counts never overlap.
        counting = true;
        actionButton.setEnabled(false);
        updateViews(this);
        new Thread(new Runnable() {
            public void run() {
                long total = DeviceTool.getPathSize(path);
                MountedFile[] children = file.listChildren();
                // Only direct children are counted; a null listing gives 0.
                itemCount = children == null ? 0 : children.length;
                // size is written before counting is cleared, so once the UI sees counting false
                // it also sees the new size.
                size = total;
                counting = false;
                // The two posts run in this order on the UI thread: first the text, then the
                // button.
                runOnUiThread(new PropertyUpdateRunnable(PropertyActivity.this));
                runOnUiThread(new PropertyEnableButtonRunnable(actionButton));
            }
        }, "PropertySize").start();
    }

    public static void updateViews(PropertyActivity activity) {
        TextView sizeText = activity.findViewById(R.id.property_size);
        sizeText.setText(activity.counting ? activity.getString(R.string.property_counting)
                : activity.getString(R.string.property_size, MediaItem.formatSize(activity.size)));
        TextView items = activity.findViewById(R.id.property_items);
        // The items row appears only for a folder whose count has finished.
        items.setVisibility(activity.folder && !activity.counting ? View.VISIBLE : View.GONE);
        items.setText(activity.getString(R.string.property_items, activity.itemCount));
    }

    public static void enableButton(MaterialButton button) {
        button.setEnabled(true);
    }

    /** Count again. */
    public static void onActionClick(PropertyActivity activity, View view) {
        // The button is disabled again until the new count finishes.
        activity.startCounting();
    }
}
