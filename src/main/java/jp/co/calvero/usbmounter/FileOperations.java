/*
 * Turns a long press on a pane row into a command dialog and carries out the chosen command. The
 * items are the checked rows in select mode, else the pressed row. Properties and disc commands go
 * straight to the activity. Rename, move and delete each pass the SmbManager check for every item
 * first. Copy and move need the other pane's folder and end in a CopyWorker; delete asks for
 * confirmation first.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import app.welranex.MountedFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands of a pane row (a long press): copy or move to the other pane's folder, rename,
 * delete, properties, and Blu-ray authoring of the chosen videos. In select mode they act on the
 * checked rows. Changes on a NAS go through SmbManager's NAS-write check first.
 */
public final class FileOperations {
    /**
     * Indexes into the names array of showItemMenu; their order must match it.
     */
    static final int COPY = 0;
    static final int MOVE = 1;
    static final int RENAME = 2;
    static final int DELETE = 3;
    static final int PROPERTIES = 4;
    static final int AUTHOR_BLURAY = 5;
    static final int WRITE_DISC = 6;

    private FileOperations() {
    }

    static void showItemMenu(final MainActivity activity, final MainActivity.ListRow row, int position) {
        final List<MediaItem> items = chosenItems(activity, row, position);
        String[] names = {
                activity.getString(R.string.file_op_copy), activity.getString(R.string.file_op_move),
                activity.getString(R.string.file_op_rename), activity.getString(R.string.file_op_delete),
                activity.getString(R.string.file_op_properties), activity.getString(R.string.file_op_author_bluray),
                activity.getString(R.string.file_op_write_disc) };
        new AlertDialog.Builder(activity)
                .setTitle(items.size() == 1 ? items.get(0).fileName : activity.getString(R.string.file_op_items, items.size()))
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        run(activity, row, items, which);
                    }
                })
                .setNegativeButton(R.string.copy_error_cancel, null)
                .show();
    }

    /** The checked rows in select mode, else the pressed one. */
    static List<MediaItem> chosenItems(MainActivity activity, MainActivity.ListRow row, int position) {
        List<MediaItem> items = new ArrayList<>();
        SparseBooleanArray checked = row.listView.getCheckedItemPositions();
        if (activity.listMode == 1 && checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                // A checked position at or past the end of the row's list is ignored.
                if (checked.valueAt(i) && checked.keyAt(i) < row.items.size()) {
                    items.add(row.items.get(checked.keyAt(i)));
                }
            }
        }
        // With nothing checked, or outside select mode, only the pressed row is used.
        if (items.isEmpty()) {
            items.add(row.items.get(position));
        }
        return items;
    }

    static void run(final MainActivity activity, final MainActivity.ListRow row, final List<MediaItem> items, int command) {
        // Properties shows the first chosen item only.
        if (command == PROPERTIES) {
            activity.startActivity(new Intent(activity, PropertyActivity.class)
                    .putExtra(PropertyActivity.EXTRA_PATH, items.get(0).path));
            return;
        }
        if (command == AUTHOR_BLURAY || command == WRITE_DISC) {
            String[] paths = new String[items.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = items.get(i).path;
            }
            if (command == AUTHOR_BLURAY) {
                activity.authorBluRay(paths, row.getDirectory());
            } else {
                activity.writeToDisc(paths, row.getDirectory());
            }
            return;
        }
        // Changing what is on a NAS needs the NAS-write purchase.
        if (command != COPY) {
            // One refused item ends the command for all of them, so nothing is changed in part.
            for (MediaItem item : items) {
                if (!activity.smbManager.canMoveRow(row, item, 1)) {
                    return;
                }
            }
        }
        if (command == RENAME) {
            rename(activity, row, items.get(0));
        } else if (command == DELETE) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.file_op_delete_confirm, items.size()))
                    .setPositiveButton(R.string.file_op_delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new CopyWorker(activity, files(items), null, CopyWorker.DELETE).start();
                        }
                    })
                    .setNegativeButton(R.string.copy_error_cancel, null)
                    .show();
        } else {
            // The other of the two panes: slot 0 gives pane 1, slot 1 gives pane 0.
            MainActivity.ListRow other = activity.panes[1 - row.slot];
            if (other.rootDir == null) {
                DeviceTool.showMessage(activity, R.string.file_op_no_target);
                return;
            }
            // A true result ends the command here, before any target check or copy.
            if (activity.requestDocumentTree(other)) {
                return;
            }
            String target = other.getDirectory();
            for (MediaItem item : items) {
                // Refuses copying into the item's own folder, or into the item itself or below it.
                // The compare ignores case and adds "/" so names sharing a prefix still pass: for
                // item /a/b, target /a/b/c is refused but /a/bc is allowed.
                if (target.equalsIgnoreCase(row.getDirectory()) || (target + "/").toLowerCase().startsWith(item.path.toLowerCase() + "/")) {
                    DeviceTool.showMessage(activity, R.string.file_op_same_folder);
                    return;
                }
            }
            if (!activity.smbManager.canSelectRow(other)) {
                return;
            }
            // The command is mapped to the worker's own mode constants rather than passed on as it
            // is.
            new CopyWorker(activity, files(items), new MountedFile(target), command == MOVE ? CopyWorker.MOVE : CopyWorker.COPY).start();
        }
    }

    static List<MountedFile> files(List<MediaItem> items) {
        List<MountedFile> files = new ArrayList<>();
        for (MediaItem item : items) {
            files.add(new MountedFile(item.path));
        }
        return files;
    }

    static void rename(final MainActivity activity, final MainActivity.ListRow row, final MediaItem item) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(item.fileName);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.file_op_rename)
                .setView(input)
                .setPositiveButton(R.string.file_op_rename, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed; an empty name or the unchanged name closes the dialog without
                        // doing anything.
                        String name = input.getText().toString().trim();
                        if (name.isEmpty() || name.equals(item.fileName)) {
                            return;
                        }
                        MountedFile source = new MountedFile(item.path);
                        // The new name stays in the pane's current folder.
                        MountedFile target = new MountedFile(row.getDirectory(), name);
                        if (!source.renameTo(target)) {
                            DeviceTool.showMessage(activity, R.string.file_op_rename_failed);
                            return;
                        }
                        // Only files on the phone's storages are in MediaStore, so only they get
                        // their entry replaced with one under the new path.
                        if (!item.isDirectory && !DeviceTool.isSpecialPath(item.path)) {
                            DeviceTool.deleteMediaFile(activity, item.path);
                            DeviceTool.insertMediaEntry(activity, target, DeviceTool.getMimeType(target.getAbsolutePath()));
                        }
                        activity.reloadPanes();
                    }
                })
                .setNegativeButton(R.string.copy_error_cancel, null)
                .show();
    }
}
