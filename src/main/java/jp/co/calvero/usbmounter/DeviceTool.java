/*
 * Static helpers shared by the app's screens and services: classifying virtual paths by their
 * first segment, looking up MIME types, formatting durations, sizes and SCSI results, reading and
 * scaling bitmaps, updating the media store, building common dialogs, AES and SHA-256 helpers, and
 * running shell commands. Nearly every method is stateless. The exceptions are the resources
 * object and two resource ids, which initStaticResources fills and getStaticResources and the id
 * getters read afterwards. formatDuration and formatElapsed pick one of the LazyString format
 * fields at the end of the class and always pass day, hour, minute and second to it, in that
 * order.
 */
package jp.co.calvero.usbmounter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.documentfile.provider.DocumentFile;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import app.ui.AppUtils;
import app.ui.ThemePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import jp.co.calvero.filesystem.CommandBlock;

import np.NPFog;

/**
 * Declared abstract and holds only static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class DeviceTool {
    /**
     * Compile-time switch for logDebug; while false, no logDebug call writes to the log.
     */
    private static final boolean debug = false;

    /**
     * Takes the last segment of rootdir and returns the matching storage volume name as the volume
     * set spells it, comparing case-insensitively. For example, "/storage/ABCD-1234" yields
     * "ABCD-1234" if the set holds "abcd-1234". Returns null when nothing matches.
     */
    public static String findMountedName(Context context, String rootdir) {
		String tokens[] = rootdir.split("/");
		// String.split drops trailing empty strings, so "/" gives an empty array and a trailing
		// slash is ignored; this guard covers the empty case.
		if (tokens.length >= 1) {
			String rootname = tokens[tokens.length - 1];
			Set volumes = StorageVolumes.getVolumeNames(context);
	        Iterator iter = volumes.iterator();
	        if (volumes.size() > 0) {
	        	String name;
				// The loop is bounded by size() and advances the iterator once per pass, so next()
				// is never called past the end.
				for (int i = 0; i < volumes.size(); i++) {
					name = iter.next().toString();
					if (name.equalsIgnoreCase(rootname)) {
						return name;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads the launcher icon straight from an APK file that need not be installed, and returns it
	 * as a Bitmap. Returns null when the archive cannot be parsed.
	 */
	public static Bitmap loadApkIcon(Context context, String apk_path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apk_path, 0);
		if (info == null) {
			return null;
		}
		Drawable icon0;
		try {
			final ApplicationInfo ainfo = info.applicationInfo;
			// Pointing both source dirs at the archive lets loadIcon resolve the icon from the
			// file itself rather than from an installed package.
			ainfo.sourceDir = apk_path;
			ainfo.publicSourceDir = apk_path;
			icon0 = ainfo.loadIcon(pm);
		} catch (Exception e) {
			// Any failure while loading the real icon falls back to a fixed drawable from the
			// app's resources.
			icon0 = context.getResources().getDrawable(NPFog.d(2136155701));
		}
		Bitmap icon;
		try {
			// A BitmapDrawable hands over its bitmap directly. Any other drawable type fails the
			// cast and is drawn instead into a new ARGB_4444 bitmap of its intrinsic size.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) icon0;
			icon = bitmapDrawable.getBitmap();
		} catch (Exception e) {
			int iconWidth = icon0.getIntrinsicWidth();
	    	int iconHeight = icon0.getIntrinsicHeight();
	    	icon = Bitmap.createBitmap(iconWidth, iconHeight,
	    			Bitmap.Config.ARGB_4444);
	    	Canvas imageCanvas = new Canvas(icon);
	    	icon0.setBounds(0, 0, iconWidth, iconHeight);
	    	icon0.draw(imageCanvas);
		}
		return icon;
	}

	// Rounds the duration to a coarse unit and picks the matching format.
	public static String formatDuration(long seconds) {
		int sec = (int) (seconds % 60);
		long minutes = seconds / 60;
		int min = (int) (minutes % 60);
		long hours = minutes / 60;
		int hr = (int) (hours % 24);
		int day = (int) (hours / 24);
		String fmt;

		// Each continue raises a larger unit and lowers a smaller one, so the loop ends once no
		// rounding overflows.
		for (;;) {
			// sec, min and hr can only pass their limits through rounding in an earlier pass;
			// these three steps carry the excess up.
			if (sec >= 60) {
				sec %= 60;
				min++;
			}
			if (min >= 60) {
				min %= 60;
				hr++;
			}
			if (hr >= 24) {
				hr %= 24;
				day++;
			}
			// From 3 days the hours are dropped, and 4 or more hours round the day count up, so 3
			// days 5 hours shows as 4 days.
			if (day >= 3) {
				if (hr >= 4) {
					hr = 0;
					day++;
				}
				fmt = DeviceTool.multiDaysFormat.getText();
				break;
			} else if (day > 0 || hr >= 3) {
				// With 10 or more leftover minutes the hour is rounded up and the loop runs again,
				// so 2 days 1 h 15 m becomes 2 days 2 h.
				if (min >= 10) {
					hr++;
					min = 0;
				} else if (day > 0) {
					if (hr == 0) {
						fmt = DeviceTool.multiDaysFormat.getText();
					} else {
						fmt = DeviceTool.daysHoursFormat.getText();
					}
					break;
				} else {
					fmt = DeviceTool.hoursOnlyFormat.getText();
					break;
				}
			} else if (hr > 0 || min >= 50) {
				// Rounds minutes up to a multiple of 10, e.g. 1 h 1 m 5 s: 1 + 9 = 10, giving 1 h
				// 10 m.
				min += 9;
				min = min / 10 * 10;
				if (min >= 60) {
					continue;
				}
				if (hr > 0) {
					if (min == 0) {
						fmt = DeviceTool.hoursOnlyFormat.getText();
					} else {
						fmt = DeviceTool.hoursMinutesFormat.getText();
					}
				} else {
					fmt = DeviceTool.minutesOnlyFormat.getText();
				}
				break;
			} else if (min >= 10) {
				// Between 10 and 49 minutes (no hours) minutes round up to a multiple of 5, e.g.
				// 12 becomes 15.
				min = (min + 4) / 5 * 5;
				if (min >= 60) {
					continue;
				}
				fmt = DeviceTool.minutesOnlyFormat.getText();
				break;
			} else if (min >= 5) {
				// From 5 to 9 minutes, 10 or more seconds round the minute up and the loop
				// re-checks; fewer seconds are dropped.
				if (sec >= 10) {
					min++;
					sec = 0;
				} else {
					fmt = DeviceTool.minutesOnlyFormat.getText();
					break;
				}
			} else if (min > 0 || sec > 30) {
				// Under 5 minutes, or over 30 seconds, seconds round up to a multiple of 10, e.g.
				// 31 s becomes 40 s.
				sec += 9;
				sec = sec / 10 * 10;
				if (sec >= 60) {
					continue;
				} else if (min > 0) {
					if (sec == 0) {
						fmt = DeviceTool.minutesOnlyFormat.getText();
					} else {
						fmt = DeviceTool.minutesSecondsFormat.getText();
					}
				} else {
					fmt = DeviceTool.secondsOnlyFormat.getText();
				}
				break;
			} else if (sec >= 10) {
				sec = (sec + 4) / 5 * 5;
				if (sec >= 60) {
					continue;
				}
				fmt = DeviceTool.secondsOnlyFormat.getText();
				break;
			} else {
				fmt = DeviceTool.secondsOnlyFormat.getText();
				break;
			}
		}
		// All four values are always passed; each format string decides which of them it shows.
		return String.format(fmt, day, hr, min, sec);
	}

	/**
	 * The extension is the text after the last dot, lowercased, so "clip.MKV" looks up "mkv". A
	 * path with no dot returns null.
	 */
	public static String getMimeType(String pathName) {
		final String mime_types[][] = {
			{ "3gp", "video/3gpp" },
			{ "aac", "audio/aac" },
			{ "amr", "audio/AMR" },
			{ "apk", "application/vnd.android.package-archive" },
			{ "asf", "video/x-ms-asf" },
			{ "au", "audio/basic" },
			{ "bmp", "image/bmp" },
			{ "caf", "audio/x-caf" },
			{ "csv", "text/csv" },
			{ "flac", "audio/x-flac" },
			{ "flv", "video/x-flv" },
			{ "gif", "image/gif" },
			{ "gz", "application/gzip" },
			{ "html", "text/html" },
			{ "iso", "video/iso" },
			{ "jpg", "image/*" },
			{ "jpeg", "image/jpeg" },
			{ "m2ts", "video/*" },
			{ "m4v", "video/*" },
			{ "m4r", "audio/mp4" },
			{ "mid", "audio/mid" },
			{ "midi", "audio/midi" },
			{ "mkv", "video/x-matroska" },
			{ "mpc", "audio/*" },
			{ "mts", "video/mts" },
			{ "ogg", "audio/x-ogg" },
			{ "ogv", "video/ogg" },
			{ "php", "text/php" },
			{ "png", "image/*" },
			{ "rar", "application/x-rar-compressed" },
			{ "rm", "audio/x-pn-realaudio" },
			{ "swf", "application/x-shockwave-flash" },
			{ "spx", "audio/ogg" },
			{ "txt", "text/plain" },
			{ "vob", "video/mpeg" },
			{ "wav", "audio/wav" },
			{ "webm", "video/webm" },
			{ "wmv", "video/x-ms-wmv" },
			{ "xml", "text/xml" },
			{ "zip", "application/zip" },
		};

		final int max = mime_types.length;
		int pos = pathName.lastIndexOf(".");
		if (pos == -1) {
  			return null;
		}
		String ext = pathName.substring(pos + 1);
		ext = ext.toLowerCase();
		String mime = null;

  		// From API 30 the platform map is asked first and the local table is only a fallback. On
  		// older releases the table wins and the platform map is tried last.
  		if (android.os.Build.VERSION.SDK_INT >= 30) {
			MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
	  		mime = mimeMap.getMimeTypeFromExtension(ext);
	  		logDebug("Tool", "mime:" + mime);
  			if (mime != null) {
				return mime;
			}
		}
		// The first table row whose extension matches decides the result.
		for (int lp = 0; lp < max; lp++) {
			if (ext.equalsIgnoreCase(mime_types[lp][0])) {
				mime = mime_types[lp][1];
				return mime;
			}
		}
		ext = ext.toLowerCase();
		MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
  		mime = mimeMap.getMimeTypeFromExtension(ext);
		return mime;
	}

	/**
	 * Unlike formatDuration, there is no rounding. The largest non-zero unit picks the format, so
	 * 90061 s (1 d 1 h 1 m 1 s) uses daysFormat.
	 */
	public static String formatElapsed(long seconds) {
		int sec = (int) (seconds % 60);
		long minutes = seconds / 60;
		int min = (int) (minutes % 60);
		long hours = minutes / 60;
		int hr = (int) (hours % 24);
		int day = (int) (hours / 24);
		String fmt;

		if (day != 0) {
			fmt = DeviceTool.daysFormat.getText();
		} else if (hr != 0) {
			fmt = DeviceTool.hoursFormat.getText();
		} else if (min != 0) {
			fmt = DeviceTool.minutesFormat.getText();
		} else {
			fmt = DeviceTool.secondsFormat.getText();
		}
		return String.format(fmt, day, hr, min, sec);
	}

	/**
	 * Result holder for loadPictureData. bitmap stays null unless decoding ran and succeeded, and
	 * length is non-zero only after a complete read.
	 */
	public static class PictureData {
		Bitmap bitmap = null;
		int length = 0;
		byte data[] = null;

		PictureData() {
		}
	}

	/**
	 * Reads a whole file into memory and decodes it with the caller's options. Every failure
	 * returns a holder rather than null.
	 */
	public static PictureData loadPictureData(String path,
			BitmapFactory.Options opts) {
		logDebug("Tool", "getPictureFileBmp{");
		PictureData data = new PictureData();
		MountedFile file = new MountedFile(path);
		// Files of 0 bytes or over 20 MiB are refused before any buffer is allocated; data then
		// stays null.
		final int max = 20 * 1024 * 1024;
  		int file_size = (int)file.length();
  		if (file_size > max || file_size == 0) {
			return data;
		}
		data.data = new byte[file_size];

		boolean loaded = false;
		MountedFileInputStream stream;
		try {
			stream = new MountedFileInputStream(file);
  		} catch (FileNotFoundException e) {
  			return data;
  		}
		try {
			// readFully is expected to fill file_size bytes. A read error leaves loaded false, and
			// the stream is still closed below.
			data.length = AppUtils.readFully(stream, data.data, 0, file_size);
			loaded = true;
		} catch (IOException e) {
		}
		try {
			stream.close();
		} catch (IOException e) {
			// A failed close also discards the result, even if every byte was read.
			loaded = false;
		}
		// A short read resets length to 0 so callers never decode or use a partly filled buffer;
		// data itself stays allocated.
		if (data.length != data.data.length) {
			data.length = 0;
			loaded = false;
		}
  		if (loaded) {
	  		data.bitmap = BitmapFactory.decodeByteArray(data.data, 0,
	  				data.length, opts);
		}
		return data;
	}

	/**
	 * Set by initStaticResources; 0 until then.
	 */
	private static int icon_res_id;
	private static int color_res_id;

	public static int getIconResId() {
		return icon_res_id;
	}

	public static int getColorResId() {
		return color_res_id;
	}

	/**
	 * Prints the first cdbLength bytes of the command block as two-digit uppercase hex separated
	 * by spaces, e.g. "28 00 00 00 10 00". Formatter prints a negative byte as its unsigned value,
	 * so -1 appears as "FF".
	 */
	public static String formatCdb(CommandBlock exec_cmd) {
		String str = new String();
		byte[] cdb = exec_cmd.getCdb();

		for (int lp = 0; lp < exec_cmd.cdbLength; lp++) {
			str += String.format("%02X ", cdb[lp]);
		}
		return str.trim();
	}

	public static String formatScsiError(CommandBlock exec_cmd) {
			String str = new String();
			str += "\nSCSI ERR: " + formatScsiStatus(exec_cmd);
			str += "\nSCSI CDB: " + formatCdb(exec_cmd);
			return str;
	}

	/**
	 * Status 2 is the SCSI CHECK CONDITION status. In that case the status is followed by response
	 * bytes 2, 12 and 13, which in fixed-format sense data carry the sense key, the additional
	 * sense code and its qualifier, e.g. "02-05-24-00". This assumes the response holds at least
	 * 14 bytes. Other statuses print only the status byte.
	 */
	public static String formatScsiStatus(CommandBlock exec_cmd) {
			String str = new String();
			byte[] resp = exec_cmd.getResponse();
			byte stat = (byte) exec_cmd.getStatus();
			if (stat == 2) {
				str += String.format("%02X-%02X-%02X-%02X",
						stat, resp[2], resp[12], resp[13]);
			} else {
				str += String.format("%02X", stat);
			}
			return str;
	}

	/**
	 * Set only by initStaticResources; null until then.
	 */
	private static Resources resources = null;

	public static Resources getStaticResources() {
		// Fails fast instead of returning null when initStaticResources has not run yet.
		if (DeviceTool.resources == null) {
			throw new IllegalStateException(
					"Must call initStaticResources() before to use getStaticResources().");
		}
		return resources;
	}

	/**
	 * From API 23 returns the Settings.Secure ANDROID_ID. Earlier releases use the Wi-Fi MAC
	 * address from the current connection info, and return null when there is no Wi-Fi service or
	 * the address is empty.
	 */
	public static String getDeviceId(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			return android.provider.Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		WifiManager wmgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (wmgr == null) {
			return null;
		}
		String mac_address = wmgr.getConnectionInfo().getMacAddress();
		if (mac_address == null || mac_address.length() <= 0) {
			return null;
		}
		logDebug("Tool", "mac address:" + mac_address);

		return mac_address;
	}

	/**
	 * Scans an fstab-style file for a USB mount entry. A null path, a missing file or a read error
	 * gives false, or the match found before the error.
	 */
	public static boolean hasUsbMountInFstab(String path_name) {
		boolean match = false;
		if (path_name == null) {
			return match;
		}
		MountedFile file = new MountedFile(path_name);
		if (!file.exists()) {
			return match;
		}
		Reader in = null;
		try {
			File fstab = new File(file.getAbsolutePath());
			in = new FileReader(fstab);
			BufferedReader reader = new BufferedReader(in);

			for (;;) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				// Fields are split on single spaces. One leading space makes the first field
				// empty, so the keyword is then taken from the second.
				String fields[] = line.split(" ");
				int pos = 0;
				if (fields[0].length() == 0 && fields.length > 1) {
					pos = 1;
				}
				// Matches a line that starts with usb_mount, or a dev_mount or edev_mount line
				// containing "usb" in any case, e.g. "dev_mount usb /mnt/usb auto".
				if (fields[pos].equals("usb_mount") ||
						((fields[pos].equals("dev_mount") ||
						fields[pos].equals("edev_mount")) &&
						line.toLowerCase().indexOf("usb") != -1)) {
					match = true;
					break;
				}
			}
			reader.close();
			in.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e2) {
		}
		logDebug("Tool", "found:" + match);
		return match;
	}

	/**
	 * Must run before getStaticResources, getIconResId or getColorResId are used.
	 */
	public static void initStaticResources(Context context) {
		DeviceTool.resources = context.getResources();
		icon_res_id = R.drawable.ic_launcher;
		color_res_id = android.R.color.transparent;
	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Any package the package manager can resolve counts as installed; NameNotFoundException means
	 * it is not.
	 */
	static boolean isPackageInstalled(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        	return false;
        }
	}

	/**
	 * True when any entry directly under /storage has "usb" in its name, in any case. A listing
	 * that returns null gives false.
	 */
	public static boolean hasUsbVolume() {
		MountedFile file = new MountedFile("/storage");
		MountedFile files[] = file.listChildren();
		if (files != null) {
			for (int lp = 0; lp < files.length; lp++) {
				String name = files[lp].getName();
				if (name.toLowerCase().indexOf("usb") != -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks the first segment of an absolute path: "/ISO/disc/a.txt" splits to "", "ISO", ... so
	 * tokens[1] is "ISO". The test is a case-sensitive substring match. A relative path shifts the
	 * segments, so it does not match. isSmbPath, isUsbPath and isWebPath follow the same rule with
	 * "SMB", "USB#" and "WEB".
	 */
	public static boolean isIsoPath(String item_path) {
		final String tokens[] = item_path.split("/");
		if (tokens.length < 2 || tokens[1].indexOf("ISO") == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Either the ISO 9660 MIME type (any case) or a ".iso" suffix is enough. A null mime or a null
	 * path simply fails its own test.
	 */
	static boolean isIsoMime(String path, String mime) {
		boolean result = "application/x-iso9660-image".equalsIgnoreCase(mime);
		boolean has_iso_file =
				path != null && path.toLowerCase(Locale.US).endsWith(".iso");

		if (result || has_iso_file) {
			return true;
		}
		return false;
	}

	/**
	 * True for any of the four virtual roots: USB, SMB, WEB or ISO.
	 */
	public static boolean isSpecialPath(String path) {
		if (isUsbPath(path) || isNetworkPath(path) || isIsoPath(path)) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkPath(String path) {
		if (isSmbPath(path)) {
			return true;
		}
		if (isWebPath(path)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks that a tree URI points at the tree's root document and that the root's display name
	 * equals the last segment of path. The URI path must equal "/tree/" plus the root document ID
	 * (any case), so a URI naming a document inside the tree does not match.
	 */
	public static boolean matchesTreeDocument(ContentResolver resolver,
			Uri uri, String path) {
		String upath = uri.getPath();
		Uri dirUri;
		dirUri = android.provider.DocumentsContract.buildDocumentUriUsingTree(
				uri, android.provider.DocumentsContract.getTreeDocumentId(uri));
		String docID;
		String docName;
		final String[] projection = {
				android.provider.DocumentsContract.Document.COLUMN_DISPLAY_NAME,
				android.provider.DocumentsContract.Document.COLUMN_DOCUMENT_ID
		};
		Cursor cursor = resolver.query(dirUri, projection, null, null, null);
		try {
			// When the query returns no row, both values stay empty and the URI is compared
			// against "/tree/".
			docID = ""; docName = "";
			if (cursor.moveToNext()) {
				logDebug("Tool", "found doc =" + cursor.getString(0) + ", ID=" + cursor.getString(1));
				docName = cursor.getString(0);
				docID = cursor.getString(1);
			}
		} finally {
			closeQuietly(cursor);
		}
		String[] ptokens = path.split("/");
		String dpath = "/tree/" + docID;
		if (!dpath.equalsIgnoreCase(upath)) {
			return false;
		}
		if (!docName.equalsIgnoreCase(ptokens[ptokens.length - 1])) {
			return false;
		}
		return true;
	}

	public static boolean isSmbPath(String item_path) {
		String[] tokens = item_path.split("/");

		if (tokens.length < 2 || tokens[1].indexOf("SMB") == -1) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the current UI mode type is television.
	 */
	public static boolean isTelevision(Context context) {
		UiModeManager uiMode = (UiModeManager)
				context.getSystemService(Context.UI_MODE_SERVICE);
		if (uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			return true;
		}
		return false;
	}

	public static boolean isUsbPath(String item_path) {
		String[] tokens = item_path.split("/");

		if (tokens.length < 2 || tokens[1].indexOf("USB#") == -1) {
			return false;
		}
		return true;
	}

	public static void ignoreClick(DialogInterface dialog) {
	}

	public static boolean isWebPath(String item_path) {
		String tokens[] = item_path.split("/");

		if (tokens.length < 2 || tokens[1].indexOf("WEB") == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Runs the callback if one is given; dialog and which are accepted but not used.
	 */
	public static void runClickAction(Runnable onClicked,
			DialogInterface dialog, int which) {
		if (onClicked != null) {
			onClicked.run();
		}
	}

	/**
	 * Returns true as soon as either of the two fstab files declares a USB mount entry, checking
	 * svold.fstab first. Returns false when neither does or neither exists.
	 */
	public static boolean isUsbNotMounted() {
        logDebug("Tool", "isUSBNotMountEnvironment");
    	String fstabs[] = {
        	"/etc/svold.fstab", "/etc/vold.fstab",
    	};
    	for (int lp = 0; lp < 2; lp++) {
	    	if (hasUsbMountInFstab(fstabs[lp])) {
	    		return true;
	    	}
    	}
		return false;
	}

	public static void ignoreCancel(DialogInterface dialog) {
	}

    /**
     * Builds a spinner with a message to its right. The dialog is not cancelable, so the code that
     * shows it must also dismiss it. Padding values are raw pixels, and a titleId of 0 leaves the
     * title out.
     */
    public static AlertDialog createProgressDialog(Context context,
    		int titleId, int messageId) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(48, 32, 48, 32);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ProgressBar progressBar = new ProgressBar(context);
        TextView textView = new TextView(context);
        textView.setText(messageId);
        textView.setPadding(32, 0, 0, 0);
        linearLayout.addView(progressBar);
        linearLayout.addView(textView);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(linearLayout)
                .setCancelable(false);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        return builder.create();
    }

	/**
	 * The checkbox is read at click time. If it is checked, the foreground-service warning is
	 * stored as hidden in the app context before the start callback runs.
	 */
	public static void rememberChoiceAndRun(CheckBox cbHideInFuture,
			Activity activity, Runnable onStart,
    		DialogInterface dialog, int which) {
		if (cbHideInFuture.isChecked()) {
			Context appContext = activity.getApplicationContext();
			ThemePreferences.ServicePrefs.setFgServiceWarningHidden(appContext, true);
		}
		if (onStart != null) {
			onStart.run();
		}
	}

	public static String formatLength(long byteTotal) {
		return MediaItem.formatSize(byteTotal);
	}

	/**
	 * Same preference step as rememberChoiceAndRun, followed by the other callback.
	 */
	public static void rememberChoiceAndRunOther(CheckBox cbHideInFuture,
			Activity activity, Runnable onNextStart,
    		DialogInterface dialog, int which) {
		if (cbHideInFuture.isChecked()) {
			Context appContext = activity.getApplicationContext();
			ThemePreferences.ServicePrefs.setFgServiceWarningHidden(appContext, true);
		}
		if (onNextStart != null) {
			onNextStart.run();
		}
	}

	/** True for the SMB root folder ("/SMB") of the panes. */
	static boolean isSmbDirectory(String dir) {
		return "/SMB".equals(dir);
	}

	/**
	 * False when there is no active network; otherwise reports whether that network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
        		.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

	/**
	 * Recursively adds the lengths of all files under a path. A null or missing path adds 0, a
	 * plain file adds its own length, and a directory that cannot be listed adds 0. Each child is
	 * opened again from its toString() form.
	 */
	public static long getPathSize(String folderName) {
		long total_bytes = 0;

		if (folderName == null) {
			return 0;
		}
		MountedFile dir = new MountedFile(folderName);
		if (!dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		MountedFile children[] = dir.listChildren();
		if (children == null) {
			return total_bytes;
		}
		for (int lp = 0; lp < children.length; lp++) {
			total_bytes += getPathSize(children[lp].toString());
		}
		return total_bytes;
	}

    /**
     * Adds a video file to MediaStore so gallery apps can see it. Most paths return early without
     * any change.
     */
    static void insertMediaEntry(MainActivity activity, MountedFile file,
    		String mime) {
		String dir_tokens[] = file.getAbsolutePath().split("/");
    	Uri uri = null;
    	String media_volume = null;

		// From API 29 only device type 1, which also resolves its volume name, and type 6 go on;
		// every other type returns without inserting.
		if (Build.VERSION.SDK_INT >= 29) {
	    	int dev_type = activity.deviceManager.getTypeForPath(file.getAbsolutePath());
	    	if (dev_type == 1) {
				String removable_root =
						activity.deviceManager.getRemovableRoot(file.getAbsolutePath());
				media_volume = DeviceTool.findMountedName(activity.getApplicationContext(),
						removable_root);
	    	} else if (dev_type != 6) {
	    		return;
	    	}
		}
		// Virtual USB and network paths are never registered.
		if (isUsbPath(file.getAbsolutePath()) ||
				isNetworkPath(file.getAbsolutePath())) {
			return;
		}
		// Paths of more than 40 segments are skipped.
		if (dir_tokens == null || dir_tokens.length > 40) {
			return;
		}
		// Only video MIME types get a collection URI. Other types leave uri null, so nothing is
		// inserted. A volume that was found selects its own video collection; otherwise the
		// external one is used.
		if (mime != null && mime.startsWith("video")) {
			if (media_volume != null) {
				uri = MediaStore.Video.Media.getContentUri(media_volume);
			} else {
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}
		}
		if (uri != null) {
			ContentValues values = new ContentValues();
			ContentResolver resolver = activity.getContentResolver();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			if (mime != null) {
				values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
			} else {
				values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
			}
			// Insert failures are logged and swallowed; the caller is not told.
			try {
				resolver.insert(uri, values);
			} catch (Exception e) {
				Log.d("Tool", "insert exception:" + e.getMessage() + " file:" + file.getName());
			}
		}
    }

    public static void logDebug(String tag, String msg) {
    	if (debug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Scales so the longer side becomes maxSize, keeping the aspect ratio, and smaller bitmaps are
	 * enlarged. For example, 400x200 with maxSize 100 gives scale min(0.5, 0.25) = 0.25, so
	 * 100x50.
	 */
	public static Bitmap scaleBitmap(Bitmap bmap, int maxSize, boolean recycle) {
		int width = bmap.getWidth();
		int height = bmap.getHeight();
		float scale = Math.min((float) maxSize / height,
				(float) maxSize / width);

		Matrix mtx = new Matrix();
		mtx.postScale(scale, scale);
		// Only a scale of exactly 1 returns the input itself; it is then not recycled even when
		// recycle is true.
		if (mtx.isIdentity()) {
			return bmap;
		}
		Bitmap resizedBmap = Bitmap.createBitmap(bmap, 0, 0, width, height,
				mtx, true);

		// The source is recycled only after the copy exists. A caller passing true must not draw
		// the input afterwards.
		if (recycle) {
			bmap.recycle();
		}
		return resizedBmap;
	}

	/**
	 * An interrupt surfaces as InterruptedException even though the method declares no checked
	 * exception.
	 */
	public static void sleepMillis(long milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		} catch (InterruptedException e) {
			// Passes the interruption on without declaring it.
			throw DeviceTool.<RuntimeException>sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Rotates the iconWidth x iconHeight region starting at the origin; the result has width and
	 * height swapped.
	 */
	public static Bitmap rotateBitmap270(Bitmap bitmap, int iconWidth, int iconHeight) {
		Matrix matrix = new Matrix();
		matrix.postRotate(270);
		return Bitmap.createBitmap(bitmap, 0, 0, iconWidth, iconHeight, matrix, true);
	}

	/**
	 * Returns true only when a notification permission request was started, on API 33 or later,
	 * with the permission not granted and not suppressed in Settings. The result arrives in the
	 * activity's permission callback under request code 1.
	 */
	public static boolean requestNotificationPermission(Activity activity) {
        logDebug("Tool", "checkNotificationPermission");
		if (Build.VERSION.SDK_INT >= 33) {
            ArrayList<String> permissionsNeeded = new ArrayList<>();
	        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
	            permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
	        }

	        if (!permissionsNeeded.isEmpty() && !Settings.isPermissionSuppressed(activity)) {
	            ActivityCompat.requestPermissions(activity,
	                    permissionsNeeded.toArray(new String[0]),
	                    1);
	            return true;
	        }
		}
		return false;
	}

	/**
	 * Dismisses only a dialog that is non-null and showing. Dismiss errors, such as a window that
	 * is already detached, are logged as warnings and not thrown.
	 */
	public static void dismissSafely(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			Log.w("Tool", "Dialog already detached.", e);
		} catch (Exception e) {
			Log.w("Tool", "Dialog dismiss failed.", e);
		}
	}

	/**
	 * Null is ignored and checked close errors are swallowed, while RuntimeExceptions still reach
	 * the caller.
	 */
	public static void closeQuietly(AutoCloseable resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		} catch (RuntimeException e) {
			throw e;
        } catch (Exception e) {
        }
	}

	/**
	 * Both button listeners receive the same checkbox and read it when clicked. Back or an outside
	 * touch goes to ExitCancelListener instead.
	 */
	public static void showConfirmDialog(Activity activity, Runnable onOk, Runnable onNg) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(R.layout.confirm_byebye, null, false);
        CheckBox cbHideInFuture = (CheckBox) dialogLayout.findViewById(NPFog.d(2136089911));
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_exit)
                .setView(dialogLayout)
                .setPositiveButton(R.string.detach_exit,
						new CheckBoxDialogClickListener(cbHideInFuture, activity, onOk))
				.setNegativeButton(R.string.cancel,
						new CheckBoxDialogNegativeListener(cbHideInFuture, activity, onNg))
				.setOnCancelListener(new ExitCancelListener())
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}

	/**
	 * Uses the provider's default mode and padding for "AES". Returns null when the cipher is
	 * unavailable, or when decryption fails on block size or padding.
	 */
	static byte[] decryptAes(SecretKeySpec skey, byte[] encrypted) {
        byte[] decrypted = null;
        Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES");
		} catch (NoSuchPaddingException
				| NoSuchAlgorithmException e1) {
			return null;
		}
        try {
			cipher.init(Cipher.DECRYPT_MODE, skey);
		} catch (InvalidKeyException e) {
		}
        try {
			decrypted = cipher.doFinal(encrypted);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
		}
		return decrypted;
	}

	/**
	 * Removes the MediaStore row whose DATA column equals pathName exactly and returns the number
	 * of rows deleted. The file itself is not touched.
	 */
	static int deleteMediaFile(Context context, String pathName) {
		int deleted = 0;
		String mime = getMimeType(pathName);
		Uri contentUri = null;

        // The MIME prefix picks the collection: image, video, or audio (also for "music"), with
        // the generic external files collection for everything else, including an unknown MIME
        // type.
        if (mime != null) {
        	if (mime.startsWith("image")) {
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        	} else if (mime.startsWith("video")) {
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        	} else if (mime.startsWith("music")) {
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        	} else if (mime.startsWith("audio")) {
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        	} else {
        		contentUri = MediaStore.Files.getContentUri("external");
        	}
            if (contentUri != null) {
    			ContentResolver resolver = context.getContentResolver();
                // delete database entry.
                String where = MediaStore.MediaColumns.DATA + "=?";
                String selectArgs[] = {pathName};
				deleted = resolver.delete(contentUri, where, selectArgs);
				logDebug("Tool", "deleted:" + deleted);
        		if (deleted == 0) {
        			Log.d("Tool", "delete:" + deleted + " file:" + pathName);
        		}
            }
		} else {
			contentUri = MediaStore.Files.getContentUri("external");
			ContentResolver resolver = context.getContentResolver();
            // delete database entry.
            String where = MediaStore.MediaColumns.DATA + "=?";
            String selectArgs[] = {pathName};
			deleted = resolver.delete(contentUri, where, selectArgs);
			logDebug("Tool", "deleted:" + deleted);
		}
        return deleted;
	}

	/**
	 * The positive button has no listener, so it only closes the dialog; showTitledMessage and
	 * showTextMessage behave the same way.
	 */
	public static void showMessage(Context context, int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(context.getString(resId));
		builder.setPositiveButton(2131821774, null);
		builder.show();
	}

	public static void showTitledMessage(Context context, int titleId,
			int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(2131821774, null);
		builder.show();
	}

	public static void showTextMessage(Context context, String msgText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(msgText);
		builder.setPositiveButton(2131821774, null);
		builder.show();
	}

	/**
	 * The positive button runs the callback through RunListener. Back or an outside touch goes to
	 * DismissCancelListener.
	 */
	public static void showDialogWithCallback(Activity activity, int titleId,
			int messageId, int buttonResId, Runnable onDismissCallback) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(buttonResId,
						new RunListener(onDismissCallback))
				.setOnCancelListener(new DismissCancelListener())
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shows the dialog first, because its message view only exists after show(). The text is then
	 * replaced with clickable links at 15sp.
	 */
	static void showLinkDialog(MainActivity mainActivity, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(2131821774, null);
        Dialog dialog = builder.show();

        Context context = dialog.getContext();
		String languageTag = mainActivity.getLanguageTag();
		// An empty language tag keeps the dialog's own locale. Otherwise the message is resolved
		// again in the app's chosen language.
		if (!languageTag.isEmpty()) {
			Locale locale = new Locale(languageTag);
			Configuration config = new Configuration(context.getResources().getConfiguration());
			config.setLocale(locale);
			context = context.createConfigurationContext(config);
		}
		TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
		if (messageView != null) {
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			messageView.setText(context.getText(messageId));
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 64 lowercase hex
	 * digits. Returns null only if SHA-256 is unavailable.
	 */
	public static String sha256Hex(String baseString)
    {
		StringBuffer str = new StringBuffer();
        MessageDigest md;
        byte bt[];

		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		md.update(baseString.getBytes());
		bt = md.digest();
		for (int lp = 0; lp < bt.length; lp++) {
			String hex = Integer.toHexString(0xFF & bt[lp]);
			// toHexString drops the leading zero, so a byte 0x0A becomes "a" and is padded to
			// "0a".
			if (hex.length() == 1) {
				str.append('0');
				str.append(hex);
			} else {
				str.append(hex);
			}
        }
        return str.toString();
    }

    /**
     * Encrypts the string's default-charset bytes with the provider's default AES mode; decryptAes
     * reverses it with the same key. Any failure returns null.
     */
    static byte[] encryptAes(SecretKeySpec skey, String orgString) {
    	byte[] encrypted;
        Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES");
		} catch (NoSuchAlgorithmException
				| NoSuchPaddingException e1) {
			return null;
		}
        try {
			cipher.init(Cipher.ENCRYPT_MODE, skey);
		} catch (InvalidKeyException e) {
			return null;
		}
        try {
			encrypted = cipher.doFinal(orgString.getBytes());
		} catch (IllegalBlockSizeException
				| BadPaddingException e) {
			return null;
		}
        return encrypted;
    }

    public static List execCommand(String cmdArg[]) {
		return execCommandIn(cmdArg, null);
	}

    /**
     * Runs the command with the inherited environment, in wdir when it is given. It collects
     * stdout lines until end of stream, then waits for the process to exit. The list is created
     * before exec, so callers always get a list: empty if exec fails, partial if reading fails.
     */
    public static List execCommandIn(String cmdArg[], MountedFile wdir) {
		Runtime runtime = Runtime.getRuntime();
		List outList = null;
		Process process;

		try {
			outList = new ArrayList<String>();
			if (wdir == null) {
	            process = runtime.exec(cmdArg, null, null);
			} else {
	            process = runtime.exec(cmdArg, null, new File(wdir.getAbsolutePath()));
			}
            InputStream ins = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String line;
            while ((line = reader.readLine()) != null) {
            	outList.add(line);
            }
            reader.close();
            process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return outList;
	}

	/**
	 * Fills the whole backing array, ignoring position and limit. The buffer must be array-backed,
	 * or array() throws.
	 */
	public static void fillBuffer(ByteBuffer byteBuffer, byte fillValue) {
		byte byteArray[] = byteBuffer.array();
		for (int lp = 0; lp < byteArray.length; lp++) {
			byteArray[lp] = fillValue;
		}
	}

    /**
     * Returns 0 when the package is not installed.
     */
    static int getVersionCode(Context context, String targetPackage) {
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Maps a device type to its icon drawable. Types 3 and 8 share one icon, and unlisted types
	 * keep the default.
	 */
	public static int getDeviceIconRes(DeviceManager.DeviceEntry device) {
    	int iconResId = 2131231374;
    	final int type = device.type;
    	if (type == 1) {
			iconResId = 2131231372;
    	} else if (type == 2) {
			iconResId = 2131231375;
    	} else if (type == 3 || type == 8) {
			iconResId = 2131231332;
    	} else if (type == 4) {
    		iconResId = 2131231368;
    	} else if (type == 5) {
    		iconResId = 2131231370;
    	}
		return iconResId;
	}

	/**
	 * Walks a DocumentFile tree along the part of path after rootDir + "/", one findFile call per
	 * segment. For example, rootDir "/USB#1" and path "/USB#1/DCIM/a.jpg" look up "DCIM", then
	 * "a.jpg".
	 */
	public static DocumentFile findNode(DocumentFile parent, String path,
			String rootDir) {
		// Only the length of the prefix is checked. The first rootDir.length() + 1 characters are
		// cut off without comparing them to rootDir.
		if (path.length() < (rootDir + "/").length()) {
			return null;
		}
		// Exactly the root with its trailing slash, in any case, returns the tree root itself.
		if (path.equalsIgnoreCase(rootDir + "/")) {
			return parent;
		}
		String tokens[] = path.substring((rootDir + "/").length()).split("/");
		// A remainder of only slashes splits to an empty array and returns null.
		if (tokens.length == 0) {
			return null;
		}
		for (int lp = 0; lp < tokens.length; lp++) {
			parent = parent.findFile(tokens[lp]);
			// Stops at the first missing segment and returns null.
			if (parent == null) {
				break;
			}
		}
		return parent;
	}

	/**
	 * pos > 0 treats a leading dot as part of the name, so ".nomedia" gives "". "a.tar.gz" gives
	 * "gz", and a trailing dot gives "". Case is kept.
	 */
	public static String getFileExtension(String display_name) {
    	int pos = display_name.lastIndexOf('.');
    	if (pos > 0) {
    		return display_name.substring(pos + 1);
    	}
		return "";
	}

    public enum ProductType {
    	CALVERO__MLUSB_MOUNTER,
    	BUFFALO__FILE_MANAGER,
    	UNKNOWN_PRODUCT;

		/**
		 * Compares the running package name, in any case, against two fixed package names; any
		 * other name gives UNKNOWN_PRODUCT.
		 */
		public static ProductType detectProduct(Context context) {
			String packageName = context.getPackageName();
			if (packageName.equalsIgnoreCase("jp.co.calvero.usbmounter")) {
				return CALVERO__MLUSB_MOUNTER;
			}
			if (packageName.equalsIgnoreCase("jp.buffalo.filemanager")) {
				return BUFFALO__FILE_MANAGER;
			}
			return UNKNOWN_PRODUCT;
		}
    }

	public enum TriState {
		FALSE,
		TRUE,
		ENABLE,
		DISABLE;

		/**
		 * True only for DISABLE; ENABLE, TRUE and FALSE all give false.
		 */
		public boolean isDisable() {
			if (this == DISABLE) {
				return true;
			}
			return false;
		}

		/**
		 * True only for TRUE; ENABLE does not count as true.
		 */
		public boolean isTrue() {
			if (this == TRUE) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Format resources for formatElapsed and formatDuration; each receives day, hour, minute and
	 * second as its four arguments.
	 */
	private static final LazyString daysFormat = new LazyString(
			R.string.days_format);
	private static final LazyString hoursFormat = new LazyString(
			R.string.hours_format);
	private static final LazyString minutesFormat = new LazyString(
			R.string.minutes_format);
	private static final LazyString secondsFormat = new LazyString(
			R.string.seconds_format);
	private static final LazyString multiDaysFormat = new LazyString(
			R.string.multi_days_format);
	private static final LazyString daysHoursFormat = new LazyString(
			R.string.days_hours_format);
	private static final LazyString hoursOnlyFormat = new LazyString(
			R.string.hours_only_format);
	private static final LazyString hoursMinutesFormat = new LazyString(
			R.string.hours_minutes_format);
	private static final LazyString minutesOnlyFormat = new LazyString(
			R.string.minutes_only_format);
	private static final LazyString minutesSecondsFormat = new LazyString(
			R.string.minutes_seconds_format);
	private static final LazyString secondsOnlyFormat = new LazyString(
			R.string.seconds_only_format);

}
