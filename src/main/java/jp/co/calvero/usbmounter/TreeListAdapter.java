/*
 * Builds the rows of MainActivity's tree list by filling one inflated row layout per TreeAdapter
 * item. Every optional widget is hidden first, then only the widgets the node's type needs are
 * shown. Node data comes from TreeNodeInfo (label, type, index, icon), device details from the
 * activity's deviceList entry chosen by the node index, and toggles from Settings and
 * BackupSettings. A static LocalPlayerActivity reference, set through setCastPlayer, decides
 * whether the cast header shows and lets disconnectCast end a session. On a television the
 * elevated flag keeps rows gated on advanced mode visible.
 */
package jp.co.calvero.usbmounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.welranex.MountedFile;

import jp.co.calvero.chromecast.LocalPlayerActivity;

import np.NPFog;

public class TreeListAdapter extends TreeAdapter {
    /**
     * Shared by all adapter instances and null until setCastPlayer runs. While it is null the cast
     * header stays hidden and disconnectCast does nothing.
     */
    static LocalPlayerActivity castPlayer = null;
    MainActivity activity;
    /**
     * Set only in the constructor when DeviceTool reports a television. It keeps the advanced-mode
     * rows visible and suppresses the plain header image.
     */
    boolean elevated = false;
    /**
     * Fetched lazily from the parent's context the first time a row must be inflated, then reused
     * for later rows.
     */
    private LayoutInflater inflater = null;

    TreeListAdapter(Context context) {
        // The context must be a MainActivity, or this cast throws ClassCastException; getView
        // later reads its deviceList, deviceManager and currentStorage.
        this.activity = (MainActivity) context;
        if (DeviceTool.isTelevision(context)) {
            this.elevated = true;
        }
    }

    public static void setCastPlayer(LocalPlayerActivity player) {
        castPlayer = player;
    }

    public static void disconnectCast() {
        if (castPlayer != null) {
            // The stored player is used only for the null check; the disconnect itself goes
            // through a static LocalPlayerActivity method.
            LocalPlayerActivity.disconnectChromecast();
        }
    }

    /**
     * Returns the row for the item at position, reusing convertView when the list supplies one. A
     * recycled row keeps its earlier visibility, text, padding and background, so every optional
     * widget is reset before the type branch runs; without the resets, state from the previously
     * shown row would leak into this one.
     */
    @Override // jp.co.calvero.usbmounter.TreeAdapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View current;
        if (convertView == null) {
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Inflated with a null parent, so the layout parameters of the row XML's root are not
            // applied against the list.
            current = this.inflater.inflate(2131492947, null);
        } else {
            current = convertView;
        }
        TreeAdapter.TreeItem item = (TreeAdapter.TreeItem) getItem(position);
        // Each item's data must be a TreeNodeInfo; any other payload fails this cast.
        TreeNodeInfo nodeInfo = (TreeNodeInfo) item.getData();
        // Only the name starts visible. The device name, size, type, checkbox, path, header,
        // separator and cast views start hidden, and the icon's visibility is left to the branches
        // below.
        TextView txtName = (TextView) current.findViewById(NPFog.d(2136089910));
        txtName.setVisibility(View.VISIBLE);
        String labelText = nodeInfo.label;
        TextView txtDeviceName = (TextView) current.findViewById(NPFog.d(2136090182));
        txtDeviceName.setVisibility(View.GONE);
        TextView txtSize = (TextView) current.findViewById(NPFog.d(2136090500));
        txtSize.setVisibility(View.GONE);
        TextView txtType = (TextView) current.findViewById(NPFog.d(2136089810));
        txtType.setVisibility(View.GONE);
        CheckBox checkBox = (CheckBox) current.findViewById(NPFog.d(2136090518));
        checkBox.setVisibility(View.GONE);
        TextView txtPath = (TextView) current.findViewById(NPFog.d(2136090096));
        txtPath.setVisibility(View.GONE);
        ImageView imgHeader = (ImageView) current.findViewById(NPFog.d(2136090531));
        imgHeader.setVisibility(View.GONE);
        ImageView imgSeparator = (ImageView) current.findViewById(NPFog.d(2136089998));
        imgSeparator.setVisibility(View.GONE);
        ImageView imgIcon = (ImageView) current.findViewById(NPFog.d(2136090119));
        ImageView imgCast = (ImageView) current.findViewById(NPFog.d(2136090520));
        imgCast.setVisibility(View.GONE);
        // The dimension resource is read as a float and truncated to whole pixels; only header
        // rows use it, to pad the name.
        int padding = (int) this.activity.getResources().getDimension(2131165988);
        int type = nodeInfo.type;
        int group = nodeInfo.index;
        // Any type with bit 32768 set is drawn as a header with the header background and text
        // style and no icon. For example, 32782 (32768 + 14) takes this path, while 15 does not.
        if ((type & 32768) != 0) {
            txtName.setPadding(padding, padding, 0, padding);
            imgIcon.setVisibility(View.GONE);
            current.setBackgroundResource(2131230982);
            txtName.setTextAppearance(current.getContext(), 2131886642);
            txtDeviceName.setVisibility(View.GONE);
            txtSize.setVisibility(View.GONE);
            txtType.setVisibility(View.GONE);
            // Only the exact value 32768 is the plain header, which shows the header image except
            // on elevated devices.
            if (type == 32768) {
                if (!this.elevated) {
                    imgHeader.setVisibility(View.VISIBLE);
                }
                txtName.setVisibility(View.VISIBLE);
                imgCast.setVisibility(View.GONE);
            } else if (type == 32782) {
                // The cast header shows its name and cast icon only while the static player
                // reports a connection; with no player it stays hidden.
                if (!isCastConnected()) {
                    txtName.setVisibility(View.GONE);
                    imgCast.setVisibility(View.GONE);
                } else {
                    txtName.setVisibility(View.VISIBLE);
                    imgCast.setVisibility(View.VISIBLE);
                }
            } else if (type == 32785) {
                // Hidden unless advanced mode is on or the device is a television, and hiding also
                // collapses the tree item.
                if (!Settings.isAdvancedMode(this.activity) && !this.elevated) {
                    txtName.setVisibility(View.GONE);
                    imgCast.setVisibility(View.GONE);
                    item.collapse();
                } else {
                    txtName.setVisibility(View.VISIBLE);
                    imgCast.setVisibility(View.GONE);
                }
            } else {
                txtName.setVisibility(View.VISIBLE);
                imgCast.setVisibility(View.GONE);
            }
        } else {
            // Non-header rows clear the header padding and background, which a recycled header row
            // would otherwise keep.
            txtName.setPadding(0, 0, 0, 0);
            current.setBackgroundResource(android.R.color.transparent);
            txtName.setTextAppearance(current.getContext(), 2131886626);
            // A zero icon id leaves the icon INVISIBLE with a fallback image, which still reserves
            // its space so labels line up with rows that have icons.
            if (nodeInfo.iconResId != 0) {
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setImageResource(nodeInfo.iconResId);
            } else {
                imgIcon.setVisibility(View.INVISIBLE);
                imgIcon.setImageResource(2131231374);
            }
            if (type == 2) {
                txtName.setText(labelText);
                // The checkbox only mirrors the stored advanced-mode setting; nothing in this
                // adapter writes the setting.
                if (Settings.isAdvancedMode(this.activity.getApplicationContext())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                checkBox.setVisibility(View.VISIBLE);
                txtType.setText(this.activity.getResources().getString(NPFog.d(2135565394)));
                txtType.setVisibility(View.VISIBLE);
            } else if (type == 15) {
                // The name is hidden; this row shows type and size texts and a checkbox that
                // mirrors the power-save setting.
                txtName.setVisibility(View.GONE);
                if (Settings.isPowerSaveEnabled(this.activity.getApplicationContext())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                checkBox.setVisibility(View.VISIBLE);
                txtType.setText(this.activity.getResources().getString(NPFog.d(2135565401)));
                txtType.setVisibility(View.VISIBLE);
                txtSize.setText(this.activity.getResources().getString(NPFog.d(2135565402)));
                txtSize.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                txtType.setText(this.activity.getResources().getString(NPFog.d(2135565405)));
                txtType.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                // The node index selects the entry in the activity's deviceList, so this row needs
                // it to be a valid position in that list.
                MountedFile mf = ((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).volume;
                DeviceManager.DeviceEntry deviceEntry = (DeviceManager.DeviceEntry) this.activity.deviceList.get(group);
                // A removable volume whose entry the device manager does not report as ready shows
                // a status string instead of sizes.
                if (mf.isRemovable() && !this.activity.deviceManager.isEntryReady(deviceEntry)) {
                    txtSize.setText(this.activity.getResources().getString(NPFog.d(2135565274)));
                    txtSize.setVisibility(View.VISIBLE);
                } else {
                    long totalSize = ((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).totalBytes;
                    // A total of 0 hides the size text. Removable volumes with filesystem code 8
                    // or 9 show only the total; otherwise the text is a prefix string followed by
                    // free size, a slash and total size.
                    if (totalSize != 0L) {
                        long freeSize = ((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).freeBytes;
                        if (mf.isRemovable() && (mf.getFsType() == 8 || mf.getFsType() == 9)) {
                            txtSize.setText(MediaItem.formatSize(totalSize));
                        } else {
                            txtSize.setText(this.activity.getResources().getString(NPFog.d(2135565291)) + MediaItem.formatSize(freeSize) + "/" + MediaItem.formatSize(totalSize));
                        }
                        txtSize.setVisibility(View.VISIBLE);
                    } else {
                        txtSize.setVisibility(View.GONE);
                    }
                }
                // When present, the boot sector must hold at least 32 bytes, because the label
                // reads bytes 8 through 31.
                byte[] s = ((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).volume.getBootSector();
                if (s != null) {
                    // A name with any non-ASCII byte is decoded as UTF-8, else as 8 + 16 ASCII bytes
                    int i3 = 0;
                    // Scans the 24 bytes starting at offset 8 and stops at the first byte that is
                    // negative as a Java byte, meaning 0x80 or above; i3 reaches 24 only if there
                    // is none.
                    while (i3 < 24) {
                        byte b = s[i3 + 8];
                        if (b < 0 || b > Byte.MAX_VALUE) {
                            break;
                        }
                        i3++;
                    }
                    // Example: a byte 0xE3 at offset 10 stops the scan with i3 = 2, so all 24
                    // bytes from offset 8 are decoded together as UTF-8.
                    if (i3 < 24) {
                        byte[] b2 = new byte[24];
                        for (int i4 = 0; i4 < 24; i4++) {
                            b2[i4] = s[i4 + 8];
                        }
                        String utf8Name;
                        try {
                            // With a charset name this constructor throws only for an unsupported
                            // charset; malformed UTF-8 becomes replacement characters, so a name
                            // is normally shown.
                            utf8Name = new String(b2, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                            utf8Name = null;
                        }
                        if (utf8Name != null) {
                            txtDeviceName.setVisibility(View.VISIBLE);
                            txtDeviceName.setText(utf8Name);
                        } else {
                            txtDeviceName.setVisibility(View.GONE);
                        }
                    } else {
                        // In the all-ASCII case, bytes 8–15 and 16–31 are decoded separately and
                        // joined with no separator. Any trailing spaces or zero bytes in either
                        // part stay in the displayed name.
                        byte[] b3 = new byte[8];
                        for (int i5 = 0; i5 < 8; i5++) {
                            b3[i5] = s[i5 + 8];
                        }
                        String vendorLabel;
                        try {
                            vendorLabel = new String(b3, "US-ASCII");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            vendorLabel = null;
                        }
                        byte[] b4 = new byte[16];
                        for (int i6 = 0; i6 < 16; i6++) {
                            b4[i6] = s[i6 + 16];
                        }
                        String deviceLabel;
                        try {
                            deviceLabel = new String(b4, "US-ASCII");
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            deviceLabel = null;
                        }
                        if (vendorLabel != null && deviceLabel != null) {
                            txtDeviceName.setVisibility(View.VISIBLE);
                            txtDeviceName.setText(vendorLabel + deviceLabel);
                        } else {
                            txtDeviceName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    txtDeviceName.setVisibility(View.GONE);
                }
                // The filesystem type text appears only for volumes whose path DeviceTool classes
                // as USB or ISO; for other volumes it stays hidden.
                if (!DeviceTool.isUsbPath(((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).volume.getAbsolutePath())
                        && !DeviceTool.isIsoPath(((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).volume.getAbsolutePath())) {
                    txtType.setVisibility(View.GONE);
                } else {
                    String fsName;
                    // Each listed filesystem code picks its own string; any unlisted code, such as
                    // 0, 1 or 7, falls back to the default string.
                    switch (((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).volume.getFsType()) {
                        case 2:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565293));
                            break;
                        case 3:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565294));
                            break;
                        case 4:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565295));
                            break;
                        case 5:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565292));
                            break;
                        case 6:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565281));
                            break;
                        case 8:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565282));
                            break;
                        case 9:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565280));
                            break;
                        default:
                            fsName = this.activity.getResources().getString(NPFog.d(2135565283));
                            break;
                    }
                    // Uses the same not-ready test as the size text, so the type text stays hidden
                    // until the entry is ready.
                    if (mf.isRemovable() && !this.activity.deviceManager.isEntryReady(deviceEntry)) {
                        txtType.setVisibility(View.GONE);
                    } else {
                        txtType.setText(fsName);
                        txtType.setVisibility(View.VISIBLE);
                    }
                }
                // The volume's absolute path is shown on every device row, ready or not.
                txtPath.setText(((DeviceManager.DeviceEntry) this.activity.deviceList.get(group)).volume.getAbsolutePath());
                txtPath.setVisibility(View.VISIBLE);
            } else if (type == 10) {
                // The marker prefix goes only on the row whose index matches the stored selection.
                if (group == Settings.getSelectedIndex(this.activity)) {
                    labelText = this.activity.getResources().getString(NPFog.d(2135565262)) + labelText;
                }
            } else if (type == 12) {
                // The prefix marks the row whose index equals the display mode stored for the
                // current storage.
                if (group == Settings.getDisplayMode(this.activity, this.activity.currentStorage)) {
                    labelText = this.activity.getResources().getString(NPFog.d(2135565251)) + labelText;
                }
            } else if (type == 6) {
                int sort_type = Settings.getSortType(this.activity, this.activity.currentStorage);
                logTree("SortType:" + sort_type);
                int sort_order = Settings.getSortOrder(this.activity, this.activity.currentStorage);
                logTree("SortOrder:" + sort_order);
                // Only the row matching the stored sort type gets the marker prefix plus a suffix
                // chosen by sort order (0 versus any other value) and index. Indexes 0 and 2 share
                // one suffix string, and indexes outside 0–3 get no suffix.
                if (group == sort_type) {
                    labelText = this.activity.getResources().getString(NPFog.d(2135565306)) + labelText;
                    if (sort_order == 0) {
                        switch (group) {
                            case 0:
                                labelText = labelText + this.activity.getResources().getString(2131821716);
                                break;
                            case 1:
                                labelText = labelText + this.activity.getResources().getString(NPFog.d(2135565302));
                                break;
                            case 2:
                                labelText = labelText + this.activity.getResources().getString(2131821716);
                                break;
                            case 3:
                                labelText = labelText + this.activity.getResources().getString(NPFog.d(2135565296));
                                break;
                        }
                    } else {
                        switch (group) {
                            case 0:
                                labelText = labelText + this.activity.getResources().getString(2131821717);
                                break;
                            case 1:
                                labelText = labelText + this.activity.getResources().getString(NPFog.d(2135565301));
                                break;
                            case 2:
                                labelText = labelText + this.activity.getResources().getString(2131821717);
                                break;
                            case 3:
                                labelText = labelText + this.activity.getResources().getString(NPFog.d(2135565311));
                                break;
                        }
                    }
                }
            } else if (type == 17) {
                // Visible in advanced mode or on a television and hidden otherwise; unlike type
                // 32785, this row is not collapsed when hidden.
                if (Settings.isAdvancedMode(this.activity) || this.elevated) {
                    txtName.setVisibility(View.VISIBLE);
                    imgCast.setVisibility(View.GONE);
                } else {
                    txtName.setVisibility(View.GONE);
                    imgCast.setVisibility(View.GONE);
                }
            } else if (type == 300) {
                // Separator rows show only the separator image, with the name and icon hidden.
                txtName.setVisibility(View.GONE);
                imgIcon.setVisibility(View.GONE);
                imgSeparator.setVisibility(View.VISIBLE);
            } else if (type == 22) {
                // Hidden when BackupSettings reports no backup available; otherwise it stays a
                // normal row.
                if (!BackupSettings.isBackupAvailable(this.activity)) {
                    txtName.setVisibility(View.GONE);
                    imgIcon.setVisibility(View.GONE);
                }
            }
        }
        // Runs for every row, so any prefix or suffix added above reaches the name view; for type
        // 2 it repeats the text set earlier.
        txtName.setText(labelText);
        return current;
    }

    private boolean isCastConnected() {
        // Copied to a local first, so the null test and the call use the same reference.
        LocalPlayerActivity localPlayerActivity = castPlayer;
        if (localPlayerActivity != null) {
            return localPlayerActivity.isConnected();
        }
        return false;
    }

    /**
     * Debug helper that logs under the TreeListView tag; getView uses it to trace the stored sort
     * type and order.
     */
    void logTree(String msg) {
        DeviceTool.logDebug("TreeListView", msg);
    }
}
