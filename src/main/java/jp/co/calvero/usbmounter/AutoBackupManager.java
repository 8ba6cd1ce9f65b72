/*
 * Copies the photos, videos and music that MediaStore lists under the internal-storage and SD-card
 * roots into a folder on an attached USB volume, and finds earlier backup folders on USB volumes
 * for restore. startAutoBackup checks the enable flag and the interval and collects device paths.
 * startBackupProcess creates or finds the destination folder and its backupinfo.txt, then
 * startBackupThread runs backupAllMedia, copyFiles and copyFile on a worker thread. When the
 * worker ends it posts status 0 to StatusHandler, which reports the result, resets state and may
 * open a power-off countdown. Stop, pause and resume are flags set through synchronized methods
 * from other threads and polled by the worker in shouldAbort.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import app.welranex.StorageStats;
import jp.co.calvero.usbmounter.utilities.NotificationHelper;
import np.NPFog;

public class AutoBackupManager {
	/**
	 * Outcome of copyFile. copyFiles treats ERR_ALREADY_BACKUP and ERR_ERROR as skipped files,
	 * ERR_SUCCESS as copied, ERR_NO_SPACE as the end of the run, and every other value as a
	 * per-file error that sets hasError.
	 */
	public enum CopyResult {
		ERR_SUCCESS,
		ERR_ALREADY_BACKUP,
		ERR_CANCEL,
		ERR_ERROR,
		ERR_READ_ERROR,
		ERR_WRITE_ERROR,
		ERR_CLOSE_ERROR,
		ERR_NO_SPACE,
		ERR_MKDIR_ERROR,
		ERR_DIR_EXIST,
		ERR_DELETE_ERROR,
		ERR_INPUT_STREAM_ERROR,
		ERR_OUTPUT_STREAM_ERROR,
	}

	/**
	 * Fields parsed from a backupinfo.txt by readBackupInfo; folder and isLastBackup are filled in
	 * afterwards by findBackupsToRestore.
	 */
	class BackupInfo{
		String version = "";  // Version
		MountedFile folder = null;  // folder
		String date = ""; // date
		boolean isLastBackup = false;
		String model = "";
		String serial = "";
		String imei = "";
		String number = "";
	}

	/**
	 * One media kind's file list. backupAllMedia builds at most three of these, in the order
	 * pictures, videos, music, and copies them in that order.
	 */
	class MediaGroup {
		MountedFile[] files;
		String name;

		MediaGroup(String newName, MountedFile[] newFiles) {
			name = newName;
			files = newFiles;
		}
	}

	/**
	 * Result of findBackupTarget: the USB root, its MLBACKUP folder and the matching backup folder
	 * inside it.
	 */
	class BackupTarget{
		String devicePath;
		String backupFolder;
		String backupPath;
	}
	/**
	 * Holds the manager through a weak reference, so a message still queued does not keep a
	 * discarded manager alive; msg.arg1 picks the action.
	 */
	private static class StatusHandler extends Handler {
		private final WeakReference ref;

		public StatusHandler(AutoBackupManager params) {
			ref = new WeakReference(params);
		}

		public void handleMessage(Message msg) {
			final AutoBackupManager acStarter = (AutoBackupManager) ref.get();

			if (acStarter != null) {
				switch (msg.arg1) {
					case 0:
						String notifyText = acStarter.activity.getResources().getString(NPFog.d(2135566005));
						String toastText;
						int duration;
						// The final message is chosen in this priority: a stop request first, then
						// lack of space, then any per-file error, and otherwise success.
						if (!acStarter.stopRequested) {
							if (acStarter.noSpace) {
								notifyText = acStarter.activity.getResources().getString(NPFog.d(2135566007));
								toastText = acStarter.activity.getResources().getString(NPFog.d(2135565960));
								duration = Toast.LENGTH_LONG;
							}
							else if (!acStarter.hasError) {
								toastText = notifyText;
								duration = Toast.LENGTH_SHORT;
							}
							else {
								notifyText = acStarter.activity.getResources().getString(NPFog.d(2135566006));
								toastText = notifyText;
								duration = Toast.LENGTH_LONG;
							}
						} else {
							notifyText = acStarter.activity.getResources().getString(NPFog.d(2135565643));
							toastText = notifyText;
							duration = Toast.LENGTH_SHORT;
						}
						// A fresh notification without the stop action replaces the one posted at
						// start, because the run is over and a stop button would do nothing.
						acStarter.notification = new BackupNotification(acStarter.activity);
						acStarter.notification.buildMainNotification(acStarter.activity, acStarter.title).postNotification(true);

						acStarter.notification.showMessage(acStarter.activity, notifyText, true);
						Toast toast = Toast.makeText(acStarter.activity, toastText, duration);
						toast.show();

						// Rounds the finish time down to a whole minute before storing it, e.g.
						// 125,000 ms becomes 125,000 / 60,000 = 2, then 2 × 60,000 = 120,000 ms.
						if (!acStarter.skipTimeRecord) {
							long now = System.currentTimeMillis();
							now /= 60 * 1000;
							now *= 60 * 1000;
							BackupSettings.setLastBackupTime(acStarter.activity, now);
						}

						// Must come after the flag reads above, since resetFlags clears
						// stopRequested, noSpace, hasError and skipTimeRecord.
						acStarter.cancelAndReset();

						if (acStarter.volume != null) {
							byte[] buffer = new byte[128];
							if (acStarter.activity.deviceManager.sendUsbCommand(acStarter.volume, buffer)) {
								//	sendUsbCommand正常の場合
								int req = buffer[39] & 0xF0;
								if (req == 0x50 || req == 0x90) {
									acStarter.sendProgressMessage(2, 0);
								}
							}
						}
						break;

					case 1:
						// Nothing sends status 1 (sendProgressMessage is called with 0 and 2 only).
						break;

					case 2:
						// カウントダウンの開始
						AlertDialog.Builder builder = new AlertDialog.Builder(acStarter.activity);
						builder.setCancelable(false);
						builder.setTitle(R.string.auto_power_off);
						// The starting value 10 matches the value startCountdown puts into
						// countdown.
						builder.setMessage(String.format(acStarter.activity.getString(NPFog.d(2135565637)), 10));

						// OKボタン
						builder.setPositiveButton(R.string.ok_text,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										acStarter.finishCountdown(false);
										// OKがおされた
									}
								}
						);

						// キャンセルボタン
						builder.setNegativeButton(R.string.cancel_text,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										acStarter.finishCountdown(true);
										// NGがおされた
									}
								}
						);

						// progressDialog has to be set before startCountdown, because each tick
						// writes the remaining seconds into it.
						acStarter.progressDialog = builder.show();
						acStarter.startCountdown();
						break;

					default:
						break;
				}
			}
		}
	};

	/**
	 * Posts under notification id 2 on the channel whose id the constructor of the outer class
	 * creates on Android 8 and later.
	 */
	public static class BackupNotification extends NotificationHelper {
		private CharSequence title;
		private static final LazyString progressFormatter = new LazyString(R.string.backup_percent);

		public BackupNotification(Context activity) {
			super(activity, 2, "notification_channel_id_autobackup");
		}

		public void updateProgressNotification(long totalSize, long copiedSize, int totalCount, int copiedCount) {
			// Percentage of bytes copied, e.g. 250 of 1,000 bytes gives 25.0 and a bar value of
			// 25. The progress timer is only started after backupAllMedia has found a nonzero
			// total size, so the division does not see zero there.
			float f =  ((float)copiedSize / totalSize) * 100;
			showProgress(progressFormatter.format(copiedCount, totalCount, f), 100, (int)f);
		}

		/**
		 * With alert set, the text goes out as ticker text; otherwise it only replaces the body
		 * text.
		 */
		public void showMessage(Context context, String message, boolean alert) {
			if (alert) {
				showTickerText(message);
			}
			else {
				showText(message);
			}
		}

		/**
		 * Used when a run ends: tapping opens MainActivity without stacking a second copy on top,
		 * and no action button is attached.
		 */
		public BackupNotification buildMainNotification(Context context, CharSequence title) {
			this.title = title;

			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			return (BackupNotification) setContentWithAction(
					this.title,
					context.getString(NPFog.d(2135565684)),
					R.drawable.ic_stat_message,
					intent,
					0,
					0,
					null,
					null
			);
		}

		/**
		 * Used when a run starts. The action button broadcasts "<package>.AUTOBACKUP_STOP", which
		 * the receiver registered in the outer constructor turns into requestStop.
		 */
		public BackupNotification buildStopNotification(Context context, CharSequence title) {
			this.title = title;

			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			String BACKUP_STOP_ACTION = context.getPackageName() + ".AUTOBACKUP_STOP";

			Intent delIntent = new Intent(BACKUP_STOP_ACTION);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same pending
			// broadcast, and FLAG_IMMUTABLE is needed for PendingIntent creation on recent Android
			// versions.
			PendingIntent delPendingIntent = PendingIntent.getBroadcast(
					context,
					0,
					delIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			return (BackupNotification) setContentWithAction(
					this.title,
					context.getString(NPFog.d(2135565684)),
					R.drawable.ic_stat_message,
					intent,
					0,
					R.drawable.ic_action_refresh,
					context.getString(NPFog.d(2135565642)),
					delPendingIntent
			);

		}
	}

	/**
	 * Setup failures reported by showError, which also disables auto backup and forgets the last
	 * backup folder and date.
	 */
	public enum BackupError {
		BACKUP_ERR_NOT_GET_UNIQUEID,
		BACKUP_ERR_NO_DEVICE,
		BACKUP_ERR_OVERFLOW_MANAGE_COUNT,
		BACKUP_ERR_MKDIR_ERROR,
		BACKUP_ERR_CREATE_INFOFILE_ERROR,
	}

	private MainActivity activity;
	private BackupNotification notification;

	Thread backupThread;
	/**
	 * True while the worker thread runs, and also while the device-choice dialog of
	 * startAutoBackup is open, so that a second start is refused. resetFlags clears it.
	 */
	boolean running = false;
	boolean stopRequested = false;
	boolean skipTimeRecord = false;
	/**
	 * Pause handshake: requestPause sets pauseRequested, the worker turns it into paused inside
	 * shouldAbort, and requestResume sets resumeRequested, which the worker consumes to clear
	 * paused.
	 */
	boolean paused = false;
	boolean pauseRequested = false;
	boolean resumeRequested = false;
	/**
	 * Set by copyFiles on the worker thread and read by StatusHandler once the worker has
	 * finished.
	 */
	boolean noSpace = false;
	boolean hasError = false;
	/**
	 * Written by the worker thread and snapshotted by the progress timer; the updates and the
	 * snapshot all happen under the manager's lock.
	 */
	long totalSize = 0;
	long copiedSize = 0;
	int totalCount = 0;
	int copiedCount = 0;
	/**
	 * Internal-storage and SD-card root paths. listMediaFiles keeps only MediaStore rows whose
	 * path starts with one of them.
	 */
	List sourcePrefixes = new ArrayList();
	/**
	 * USB roots found by startAutoBackup; startBackupProcess writes to the first entry when it
	 * creates a new backup folder.
	 */
	List usbDevicePaths = new ArrayList();
	String internalPath = "";
	String sdCardPath = "";
	/**
	 * Priority that deviceManager reports for the backup path; with value 1, copyFiles skips files
	 * longer than 0xFFFFFFFF bytes.
	 */
	int fileSystemType = 0;
	String deviceModel = "";
	String deviceSerial = "";
	String deviceImei="";
	MountedFile.VolumeRef volume = null;
	int retryCount = 0;
	/**
	 * Created in backupAllMedia once there is something to copy, and cancelled and cleared by
	 * cancelAndReset.
	 */
	Timer progressTimer = null;
	/**
	 * Timer threads post progress work here, so notification updates run on the looper of the
	 * thread that built the manager.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Filled by findBackupsToRestore in the same order as the folder array it returns, so index i
	 * of one matches index i of the other.
	 */
	List backupInfos = new ArrayList();
	AlertDialog progressDialog = null;
	Timer countdownTimer = null;
	Handler countdownHandler = new Handler();
	/**
	 * Seconds left on the power-off dialog, counted down once per second.
	 */
	int countdown = 10;

	/**
	 * Current log file; writeLogLines can switch it to a new file partway through a write.
	 */
	String logFilePath = null;
	/**
	 * Lines gathered during a run and written out in one go by writeLogLines when the worker
	 * finishes.
	 */
	List logLines = new ArrayList();
	CharSequence title;
	String folderName;			// バックアップフォルダ名
	/**
	 * MLBACKUP folder under the device manager's current directory. It stays null when that path
	 * is null, and then no log file is written.
	 */
	String logDir = null; 		// バックアップログディレクトリ
	String backupPath;
	final int bufferSize = 512 * 1024;
	boolean notificationCreated = false;
	String stopAction;

	/**
	 * context must be a MainActivity, since it is cast to one. The stop receiver registered here
	 * stays registered until dispose is called.
	 */
	public AutoBackupManager(Context context) {
		activity = (MainActivity)context;

		stopAction = activity.getPackageName() + ".AUTOBACKUP_STOP";

		IntentFilter intentFilter = new IntentFilter(stopAction);
		// The stop broadcast comes from a notification pending intent that carries only an action,
		// so on Android versions that need the flag the receiver is registered as exported.
		if (activity.useReceiverFlags) {
			activity.registerReceiver(mStopReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		}
		else {
			activity.registerReceiver(mStopReceiver, intentFilter);
		}

		notification = new BackupNotification(activity);

		title = activity.getResources().getText(R.string.title);
		folderName = "MLBACKUP";

		{
			String backupDir = activity.deviceManager.getCurrentDirPath();
			if (backupDir != null) {
				logDir = String.format(
						"%s/%s",
						backupDir,
						folderName
				);
			}
		}

		notificationCreated = false;

		// The channel id must match the one passed to NotificationHelper in the BackupNotification
		// constructor, or the notifications have no channel to post on.
		if (Build.VERSION.SDK_INT >= 26) {
			// A notification channel can only be created for Android O (26) or newer

			notificationCreated = true;

			if (!activity.skipChannelSetup) {
				NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				String channelId = String.format("%s", "notification_channel_id_autobackup");
				NotificationChannel channel = new NotificationChannel(
						channelId,
						context.getText(R.string.autobackup_complete_status),
						NotificationManager.IMPORTANCE_LOW    // 重要度
				);

				channel.enableLights(true);
				channel.setLightColor(Color.WHITE);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				// No sound for the channel; lights and lock-screen visibility are still enabled
				// above.
				channel.setSound(null, null);

				nManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Only raises the stop flag. The worker notices it at its next shouldAbort check, after at
	 * most one 32 KB chunk or one MediaStore row.
	 */
	private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			logDebug("mStopReceiver:" + intent.getAction());

			requestStop();
		}
	};

	void logDebug(String message) {
		DeviceTool.logDebug("AutoBackup", message);
	}

	/**
	 * Removes the notification and unregisters the stop receiver. Android throws
	 * IllegalArgumentException when a receiver is unregistered twice, so call this once.
	 */
	void dispose() {
		NotificationHelper.cancelNotification(activity, 2);
		activity.unregisterReceiver(mStopReceiver);
	}

	public synchronized void requestStop() {
		stopRequested = true;
	}

	/**
	 * resetFlags runs at the start of startBackupThread and clears this, so it only takes effect
	 * when set after the thread has started and before the finish message is handled.
	 */
	public synchronized void setSkipTimeRecord(boolean skip) {
		skipTimeRecord = skip;
	}

	synchronized void requestPause() {
		pauseRequested = true;
	}

	synchronized void requestResume() {
		resumeRequested = true;
	}

	synchronized boolean isRunning() {
		return running;
	}

	synchronized boolean isPaused() {
		return paused;
	}

	synchronized boolean isStopRequested() {
		return stopRequested;
	}

	private synchronized boolean isPauseRequested() {
		return pauseRequested;
	}

	private synchronized boolean isResumeRequested() {
		return resumeRequested;
	}

	// Returns true when a stop was requested; while paused, waits here until resumed or stopped.
	boolean shouldAbort() {
		if (isStopRequested()) {
			return true;
		}

		if (isPauseRequested()) {
			synchronized (this) {
				paused = true;
				// The pause request is consumed here, so a second requestPause during the pause
				// does not pause again after resuming.
				pauseRequested = false;
			}

			// A resume that was requested before any pause is still pending, so the next pause
			// request returns at once and clears it.
			while (isResumeRequested() == false) {
				if (isStopRequested()) {
					return true;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
			}
			synchronized (this) {
				paused = false;
				resumeRequested = false;
			}
			logDebug("resume backup!!");
		}

		return false;
	}

	private boolean hasEnoughSpace(long fileSize, String path) {
		StorageStats stats = new StorageStats(path);
		// Free bytes = available blocks × block size. The cast does the multiplication in long,
		// e.g. 1,000,000 blocks × 4,096 bytes = 4,096,000,000, which is more than an int can hold.
		long storageSize = (long)stats.getAvailableBlockCount() * stats.getBlockSizeLong();

		if (storageSize >= fileSize) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Scans every row of the given MediaStore table and keeps the rows whose DATA path starts with
	 * one of the prefixes. A stop request during the scan returns an empty array.
	 */
	MountedFile[] listMediaFiles(ContentResolver resolver, Uri mediaUri, List targetFolder) {
		logDebug("getMediaFiles");
		MountedFile[] files = new MountedFile[0];

		List fileArray = new ArrayList();
		// クエリを投げる
		Cursor cursor = resolver.query(mediaUri, null, null, null, null);
		int fileCount = cursor.getCount();

		// カーソルの先頭がファイルデータになっているので
		// 頭から順繰り列挙していく。
		cursor.moveToFirst();

		// 総ファイルデータの取得
		int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		// Steps the cursor by count rather than by moveToNext's return value, so the loop runs
		// exactly once per row.
		for (int i = 0; i < fileCount; i++) {
			String filePath = cursor.getString(dataIndex);
			logDebug(i + " : " + filePath);
			// Each file is added at most once: the first prefix that matches adds it and ends the
			// inner loop.
			for (int index = 0; index  < targetFolder.size(); index++) {
				String backupPath = (String)targetFolder.get(index);
				if (filePath.startsWith(backupPath)) {
					fileArray.add(new MountedFile(filePath));
					break;
				}
			}
			cursor.moveToNext();

			if (shouldAbort()) {
				cursor.close();
				return files;
			}
		}

		cursor.close();

		files = new MountedFile[fileArray.size()];
		for (int index = 0; index < fileArray.size(); index++) {
			MountedFile file = (MountedFile)fileArray.get(index);
			files[index] = file;

			if (shouldAbort()) {
				break;
			}
		}
		
		return files;
	}

	/**
	 * Finds the folder of the last backup so that a later run can add to it. The stored folder
	 * name and date must both be set, and the first USB volume whose backupinfo.txt has that exact
	 * DATE wins, in deviceList order.
	 */
	BackupTarget findBackupTarget() {
		String model = BackupSettings.getLastBackupFolder(activity);
		if (model.length() == 0) {
			return null;
		}

		String lastCreationDate = BackupSettings.getLastBackupDate(activity);

		if (lastCreationDate.length() == 0) {
			return null;
		}
		BackupTarget targetInfo = new BackupTarget();

		for (int i = 0; i < activity.deviceManager.deviceList.size(); i++) {
			DeviceManager.DeviceEntry deviceEntry = (DeviceManager.DeviceEntry)activity.deviceManager.deviceList.get(i);

			// 2: USB storage
			if (deviceEntry.type == 2) {
				String backuppath = deviceEntry.getPath() + "/" + "MLBACKUP";
				MountedFile backupFolder = new MountedFile(backuppath);
				if (backupFolder.exists() && backupFolder.isDirectory()) {
					// バックアップフォルダが存在する場合
					MountedFile backupTargetFolder = new MountedFile(backupFolder + "/" + model);
					if (backupTargetFolder.exists() && backupTargetFolder.isDirectory()) {
						String infoFilePath = backupTargetFolder.getAbsolutePath() + "/backupinfo.txt";
						MountedFile infoFile = new MountedFile(infoFilePath);
						if (infoFile.exists() && infoFile.isFile()) {
							BackupInfo info = readBackupInfo(infoFile);
							if (info != null) {
								// DATE holds the GMT timestamp that startBackupProcess stored
								// together with the folder name, so plain string equality
								// identifies the same backup.
								if (info.date.equals(lastCreationDate)) {
									// 最終作成日が一致したのでこのディレクトリをリストアする。
									targetInfo.devicePath = deviceEntry.getPath();
									targetInfo.backupFolder = backuppath;
									targetInfo.backupPath = backupTargetFolder.getAbsolutePath();
									return targetInfo;
								}
							}
						}
					}

				}
			}
		}

		return null;
	}

	/**
	 * Parses up to 1,024 bytes of "KEY:value" lines and returns null if the file is missing, a
	 * directory, unreadable, or lacks a required field.
	 */
	BackupInfo readBackupInfo(MountedFile infoFile) {
		if (infoFile.exists()== false) {
			return null;
		}

		if (infoFile.isDirectory()) {
			return null;
		}
		BackupInfo info = new BackupInfo();

		MountedFileInputStream inputStream;
		try {
			inputStream = new MountedFileInputStream(infoFile);
		} catch (FileNotFoundException e1) {
			return null;
		}

		byte[] infoBuffer = new byte[1024];

		try {
            //noinspection ResultOfMethodCallIgnored
            inputStream.read(infoBuffer);
			String infos = new String(infoBuffer, "UTF-8");
			logDebug("infos:" + infos);
			// writeInfoFile ends every line with "\n", so the zero bytes left in the unused part
			// of the buffer form a last piece of their own that matches no key and do not spoil
			// the DATE value.
			String[] lineInfos = infos.split("\n");
			for (int i = 0; i < lineInfos.length; i++) {
				// Keys are matched by prefix on each line, and a key that appears twice keeps the
				// later value.
				if (lineInfos[i].startsWith("VER:")) {
					info.version = lineInfos[i].substring(4);
				}
				if (lineInfos[i].startsWith("DATE:")) {
					info.date = lineInfos[i].substring(5);
				}
				if (lineInfos[i].startsWith("MODEL:")) {
					info.model = lineInfos[i].substring(6);
				}
				if (lineInfos[i].startsWith("SERIAL:")) {
					info.serial = lineInfos[i].substring(7);
				}
				if (lineInfos[i].startsWith("IMEI:")) {
					info.imei = lineInfos[i].substring(5);
				}
				if (lineInfos[i].startsWith("NUMBER:")) {
					info.number = lineInfos[i].substring(7);
				}
			}
			inputStream.close();
		}
		catch (IOException e) {
			return null;
		}

		// VER, DATE and MODEL are all required, together with at least one of SERIAL and IMEI.
		if (info.version.length() == 0) {
			// バージョンがはいっていない
			return null;
		}

		if (info.date.length() == 0) {
			// 作成日がはいっていない
			return null;
		}

		if (info.model.length() == 0) {
			// モデル名がはいっていない
			return null;
		}

		if (info.serial.length() == 0 && info.imei.length() == 0) {
			// SERIALもIMEIもはいっていない
			return null;
		}

		return info;
	}

	/**
	 * Lists backup folders on all USB volumes for restore. The stored mask picks categories: 0x01
	 * the last backup, 0x02 other backups of this device, 0x04 everything else. Each folder falls
	 * into exactly one category.
	 */
	MountedFile[] findBackupsToRestore(int target) {
		int trueTarget = BackupSettings.getRestoreTargetMask(activity, target);

		// Called for its side effect: it fills deviceModel, deviceSerial and deviceImei, which the
		// matching below compares against.
		buildUniqueId();

		backupInfos.clear();
		List devicePathList = new ArrayList();

		for (int i = 0; i < activity.deviceManager.deviceList.size(); i++) {
			DeviceManager.DeviceEntry deviceEntry = (DeviceManager.DeviceEntry)activity.deviceManager.deviceList.get(i);

			logDebug("DeviceList path:" + deviceEntry.getPath());
			logDebug("DeviceList type:" + deviceEntry.type);

			if (deviceEntry.type == 2) {
				devicePathList.add(deviceEntry.getPath());
			}
		}

		logDebug("usbDeviceCount" + devicePathList.size());

		// null means no USB volume at all; an empty array means volumes exist but no folder
		// matched the mask.
		if (devicePathList.size() == 0) {
			return null;
		}

		String lastModelName = BackupSettings.getLastBackupFolder(activity);
		String lastCreationTime = BackupSettings.getLastBackupDate(activity);

		for (int deviceIndex = 0; deviceIndex < devicePathList.size(); deviceIndex++) {
			String backuppath = (String)devicePathList.get(deviceIndex) + "/" + "MLBACKUP";
			MountedFile backupFolder = new MountedFile(backuppath);
			if (backupFolder.exists() && backupFolder.isDirectory()) {
				MountedFile[] backupFolders = backupFolder.listChildren();

				if (backupFolders != null) {
					for (int i = 0; i < backupFolders.length; i++) {
						if (backupFolders[i].isFile()) {
							continue;
						}
						String infoFilePath = backupFolders[i].getAbsolutePath() + "/backupinfo.txt";

						BackupInfo info = readBackupInfo(new MountedFile(infoFilePath));

						if (info == null) {
							continue;
						}

						info.folder = backupFolders[i];


						// The last backup is the folder whose name and DATE both equal the values
						// stored when that backup was created.
						if (info.folder.getName().equals(lastModelName) && info.date.equals(lastCreationTime)) {
							// 最終作成日が一致したのでこのディレクトリをリストアする。
							info.isLastBackup = true;
						}

						// モデル名とシリアルナンバー/IMEIが一致するものをリストアする
						boolean restoreTarget = false;
						// A folder that recorded an IMEI is matched by model and IMEI; otherwise
						// by model and serial, where the serial may be the Android ID stored by
						// buildUniqueId.
						if (info.imei.length() != 0) {
							if (info.model.equals(deviceModel) && info.imei.equals(deviceImei)) {
								restoreTarget = true;
							}
						}
						else {
							if (info.model.equals(deviceModel) && info.serial.equals(deviceSerial)) {
								restoreTarget = true;
							}
						}

						// The last backup is checked first, so it is included only through bit
						// 0x01 even though it also matches this device.
						if (info.isLastBackup) {
							if ((trueTarget & 0x01) != 0) {
								// 同じ端末の最終作成日が一致したバックアップをリストア対象とする
								backupInfos.add(info);
							}
						}
						else if (restoreTarget) {
							if ((trueTarget & 0x02) != 0) {
								// 同じ端末のバックアップをリストア対象とする
								backupInfos.add(info);
							}
						}
						else {
							if ((trueTarget & 0x04) != 0) {
								// それ以外のバックアップをリストア対象とする
								backupInfos.add(info);
							}
						}
					}
				}
			}
		}

		MountedFile[] backupFolders = new MountedFile[backupInfos.size()];
		for (int i = 0; i < backupInfos.size(); i++) {
			backupFolders[i] = ((BackupInfo)backupInfos.get(i)).folder;
		}

		return backupFolders;
	}

	/**
	 * True as soon as any USB volume has an MLBACKUP directory, whatever that directory holds.
	 */
	boolean hasExistingBackup() {
		List devicePathList = new ArrayList();

		for (int i = 0; i < activity.deviceManager.deviceList.size(); i++) {
			DeviceManager.DeviceEntry deviceEntry = (DeviceManager.DeviceEntry)activity.deviceManager.deviceList.get(i);

			logDebug("DeviceList path:" + deviceEntry.getPath());
			logDebug("DeviceList type:" + deviceEntry.type);

			if (deviceEntry.type == 2) {
				devicePathList.add(deviceEntry.getPath());
			}
		}

		logDebug("usbDeviceCount" + devicePathList.size());

		if (devicePathList.size() == 0) {
			return false;
		}

		for (int deviceIndex = 0; deviceIndex < devicePathList.size(); deviceIndex++) {
			String backuppath = (String) devicePathList.get(deviceIndex) + "/" + "MLBACKUP";
			MountedFile backupFolder = new MountedFile(backuppath);
			if (backupFolder.exists() && backupFolder.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	boolean hasUsbDevice() {
		boolean ret = false;

		for (int i = 0; i < activity.deviceManager.deviceList.size(); i++) {
			DeviceManager.DeviceEntry deviceEntry = (DeviceManager.DeviceEntry)activity.deviceManager.deviceList.get(i);

			// Type 2 marks USB storage, as in the other device scans of this class.
			if (deviceEntry.type == 2) {
				return true;
			}
		}
		return ret;
	}

	/**
	 * Copies one file through the mounted-file streams. It creates missing parent folders, skips a
	 * file already backed up, deletes an older copy, checks free space, then streams 32 KB chunks
	 * while counting progress and honouring stop and pause.
	 */
	CopyResult copyFile(MountedFile src, MountedFile dst) {
		InputStream in;
		BufferedFsOutputStream out;
		CopyResult result = CopyResult.ERR_SUCCESS;

		logDebug("copyFile");

		if (src.exists()== false) {
			return CopyResult.ERR_ERROR;
		}

		MountedFile dstParent = dst.getParentFile();

		if (!dstParent.exists()) {
			if (!dstParent.mkdirs()) {
				return CopyResult.ERR_MKDIR_ERROR;
			}
		}

		if (dst.exists()) {
			if (dst.isDirectory()) {
				// 同じ名前のディレクトリがあるのでコピーできない
				return CopyResult.ERR_DIR_EXIST;
			}

			logDebug("src lastModified:" + src.lastModified());
			logDebug("dst lastModified:" + dst.lastModified());

			// Counts as already backed up only when the copy is strictly newer and the same
			// length, e.g. source time 1,000, copy time 2,000, both 5 MB: skipped. With equal
			// times the file is copied again.
			if ((src.lastModified() < dst.lastModified()) && (src.length() == dst.length())) {
				// バックアップ済み
				return CopyResult.ERR_ALREADY_BACKUP;
			}

			// The old copy is deleted before the space check, so if space then runs short neither
			// the old nor a new copy remains.
			if (dst.delete() == false) {
				return CopyResult.ERR_DELETE_ERROR;
			}
		}

		// 空き容量のチェック
		if (hasEnoughSpace(src.length(), dst.getParentPath()) == false) {
			// 空き領域不足
			return CopyResult.ERR_NO_SPACE;
		}

		logDebug("exec copy");

		// ファイルがある場所にコピーする
		try {
			in = new MountedFileInputStream(src);
		} catch (FileNotFoundException e1) {
			logDebug("FileInputOutputStream FileNotFoundException:" + e1);
			return CopyResult.ERR_INPUT_STREAM_ERROR;
		}

		try {
			out = new BufferedFsOutputStream(dst);

		} catch (FileNotFoundException e) {
			return CopyResult.ERR_OUTPUT_STREAM_ERROR;
		}

		int size = 32768;
		byte[] buf = new byte[size];
		int count = 0;
		while (true) {
			try {
				count = in.read(buf);
				if (count == -1) {
					break;
				}
			} catch (IOException e) {
				result = CopyResult.ERR_READ_ERROR;
				break;
			}

			try {
				// Through OutputStream, whose write declares the IOException that this one throws.
				((OutputStream) out).write(buf, 0, count);
			} catch (IOException e) {
				result = CopyResult.ERR_WRITE_ERROR;
				break;
			}

			// Progress counts each chunk as it is written, so bytes of a file that is later
			// cancelled or fails stay counted.
			addCopiedBytes(count);

			if (shouldAbort()) {
				result = CopyResult.ERR_CANCEL;
				break;
			}
		}

		// close
		try {
			in.close();

			// flush and then sync push buffered data to the device before closing. A sync failure
			// is ignored, but any other close-stage failure turns even a complete copy into
			// ERR_CLOSE_ERROR.
			out.flush();

			try {
				FileDescriptor fd = out.getFD();
				if (fd != null) {
					fd.sync();
				}
			}
			catch (IOException e) { // ignore
			}

			out.close();

		} catch (IOException e) {
			result = CopyResult.ERR_CLOSE_ERROR;
			logDebug("close IOException:" + e);
		}

		// Any outcome other than success, cancel included, removes the partial or unconfirmed
		// destination file.
		if (result != CopyResult.ERR_SUCCESS) {
			// コピーできなかった場合ターゲットファイルのStop& 削除
			logDebug("Stop delete:" + dst.getName());
			dst.delete();
		}

		return result;
	}

	/**
	 * Clears only the run and request flags; counters, timers and logs are left as they are.
	 */
	void resetFlags() {
		running = false;
		stopRequested = false;
		skipTimeRecord = false;
		paused = false;
		pauseRequested = false;
		resumeRequested = false;
		noSpace = false;
		hasError = false;
	}

	void cancelAndReset() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		resetFlags();
	}

	/**
	 * With auto backup disabled, startAutoBackup returns false at once until the setting is turned
	 * back on.
	 */
	void clearBackupPrefs() {
		BackupSettings.setAutoBackupEnabled(activity, false);
		BackupSettings.setLastBackupFolder(activity, "");
		BackupSettings.setLastBackupDate(activity, "");
	}

	/**
	 * Sums the file lengths; a stop request returns 0, so an aborted sizing adds nothing to the
	 * total.
	 */
	long totalFileSize(MountedFile[] files) {
		logDebug("getFilesSize");
		long length = 0;

		for (int i = 0; i < files.length; i++) {
			length += files[i].length();

			if (shouldAbort()) {
				return 0;
			}
		}
		return length;
	}

	/**
	 * Removes log files ("<yyyyMMddHHmmss>_LOG.txt") whose first eight characters, read as yyyyMMdd,
	 * sort at or before the date one month back. Other entries are left alone.
	 */
	void deleteOldBackups(String backupCurrentDir) {
		// バックアップフォルダではない
		if (backupCurrentDir == null) {
			return;
		}

		Calendar today = Calendar.getInstance();

		// Builds the cutoff as eight digits yyyyMMdd. Equal-length digit strings order as numbers
		// do, so compareTo ≤ 0 means on or before the cutoff day.
		today.add(Calendar.MONTH, -1);

		String weekAgo = String.format("%04d%02d%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));

		MountedFile baseDir = new MountedFile(backupCurrentDir);
		MountedFile[] backupFolders = baseDir.listChildren();

		if (backupFolders != null) {
			for (int i = 0; i < backupFolders.length; i++) {
				if (!backupFolders[i].getName().endsWith("_LOG.txt")) {
					continue;
				}
				// Any name ending in "_LOG.txt" has at least eight characters, so the substring
				// cannot fail. A name that is only "_LOG.txt" starts with '_', which sorts after
				// every digit, so it is kept.
				String backupFolder = backupFolders[i].getName().substring(0, weekAgo.length());
				if (backupFolder.compareTo(weekAgo) <= 0) {
					backupFolders[i].delete();
				}
			}
		}
	}

	void addLogEntry(List lines, int titleId, String text) {
		// Each entry is "[title] text" with a trailing newline, the title coming from a string
		// resource.
		lines.add(String.format("[%s] %s\n", activity.getString(titleId), text));
	}

	void addLogEntryFromResources(List lines, int titleId, int textId) {
		lines.add(String.format("[%s] %s\n", activity.getString(titleId), activity.getString(textId)));
	}

	/**
	 * Adds one line to a file, creating parent folders as needed. It returns false for a null
	 * path, a failed mkdirs or any I/O error.
	 */
	boolean appendLine(String filePath, String line) {

		if (filePath == null) {
			return false;
		}

		MountedFile saveFile = new MountedFile(filePath);

		saveFile = saveFile.getParentFile();

		if (!saveFile.exists()) {
			if (!saveFile.mkdirs()) {
				return false;
			}
		}

		// Through MountedFile, so that a log folder on a mounted volume works too. It has no append
		// mode: the file is read and written again with the line added.
		MountedFile file = new MountedFile(filePath);

		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (file.exists()) {
				InputStream in = new MountedFileInputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					text.write(buf, 0, n);
				}
				in.close();
			}
			text.write(line.getBytes("UTF-8"));
			OutputStream writer = new BufferedFsOutputStream(file);
			writer.write(text.toByteArray());
			writer.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the gathered lines one by one. After each line, a file over 512 KiB makes the rest go
	 * to a new file named with the current second, and a final blank line separates runs. Returns
	 * true even when some appends failed.
	 */
	boolean writeLogLines(List lines) {
		if (logFilePath == null) {
			return false;
		}

		for (int i = 0; i < lines.size(); i++) {
			appendLine(logFilePath, (String)lines.get(i));

			MountedFile logFile = new MountedFile(logFilePath);
			long size = logFile.length();
			if (size > 512 * 1024) {
				logFilePath = createLogFilePath(logDir, true);
			}
		}

		appendLine(logFilePath, "\n");

		return true;
	}

	// バックアップ情報ファイルを作成する
	boolean writeInfoFile(MountedFile backupInfoFile, String folderIndex, String timestamp) {
		BufferedFsOutputStream infoStream;
		boolean error = false;

		try {
			infoStream = new BufferedFsOutputStream(backupInfoFile);

		} catch (FileNotFoundException e) {
			showError(BackupError.BACKUP_ERR_CREATE_INFOFILE_ERROR);
			return false;
		}

		try {
			String strValue = "VER:" + "1.00" + "\n";
			strValue += "MODEL:" + deviceModel + "\n";
			// When the serial is set, IMEI is left out, so readBackupInfo then matches this folder
			// by serial.
			if (deviceSerial.length() != 0) {
				// 端末のバージョンが変わるとIMEIが拾えなくなる。
				strValue += "SERIAL:" + deviceSerial + "\n";
			}
			else {
				strValue += "IMEI:" + deviceImei + "\n";
			}
			strValue += "NUMBER:" + folderIndex + "\n";
			strValue += "DATE:" + timestamp + "\n";
			infoStream.write(strValue.getBytes());

		} catch (IOException e) {
			error = true;
		}

		// Flush, sync and close are tried even after a failed write, so the stream is still
		// closed.
		try {
			infoStream.flush();

			FileDescriptor fd = infoStream.getFD();
			if (fd != null) {
				fd.sync();
			}

			infoStream.close();
		} catch (IOException e) {
			error = true;
		}
		return !error;
	}

	/**
	 * Local time in readable form, used only for log entries.
	 */
	String currentDateTimeString() {
		Calendar calendar = Calendar.getInstance();
		return String.format("%04d/%02d/%02d %02d:%02d:%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND)
				);

	}

	/**
	 * GMT timestamp of 14 digits, yyyyMMddHHmmss, stored both in settings and as DATE. Being in
	 * GMT keeps it unchanged when the device's time zone changes, so the equality checks in
	 * findBackupTarget and findBackupsToRestore still hold.
	 */
	String makeTimestampGmt() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

		String timeString =   String.format("%04d%02d%02d%02d%02d%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));

		logDebug(calendar.get(Calendar.YEAR) + "年" +
				(calendar.get(Calendar.MONTH) + 1) + "月" +
				calendar.get(Calendar.DATE) + "日 " +
				calendar.get(Calendar.HOUR_OF_DAY) +
				"時" + calendar.get(Calendar.MINUTE) +
				"分" + calendar.get(Calendar.SECOND) +
				"秒");
		return timeString;
	}

	String todayDateString() {
		Calendar calendar = Calendar.getInstance();
		return String.format("%04d%02d%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE)
		);
	}
	/**
	 * Local 14-digit timestamp used to start log file names, so their first eight characters are
	 * the date that deleteOldBackups compares.
	 */
	String currentDateTimeStringForFile() {
		Calendar calendar = Calendar.getInstance();

		String timeString =   String.format("%04d%02d%02d%02d%02d%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));

		logDebug(calendar.get(Calendar.YEAR) + "年" +
				(calendar.get(Calendar.MONTH) + 1) + "月" +
				calendar.get(Calendar.DATE) + "日 " +
				calendar.get(Calendar.HOUR_OF_DAY) +
				"時" + calendar.get(Calendar.MINUTE) +
				"分" + calendar.get(Calendar.SECOND) +
				"秒");
		return timeString;
	}

	/**
	 * Reuses the log name kept in settings while it starts with today's local date, and makes and
	 * stores a new one on a new day or when forced. For example, a stored name from the day before
	 * gives a new file today.
	 */
	String createLogFilePath(String backupDir, boolean force) {
		if (backupDir == null) {
			return null;
		}

		String logFileName = BackupSettings.getLogFileName(activity);
		if (logFileName.length() == 0) {
			logFileName = String.format("%s_LOG.txt", currentDateTimeStringForFile());
			BackupSettings.setLogFileName(activity, logFileName);
		}
		else {
			if (logFileName.startsWith(todayDateString()) == false || force) {
				logFileName = String.format("%s_LOG.txt", currentDateTimeStringForFile());
				BackupSettings.setLogFileName(activity, logFileName);
			}
		}
		String filePath = String.format("%s/%s", backupDir, logFileName);
		logDebug("logFilePath:%s" + filePath);

		return filePath;
	}

	/**
	 * Called from the worker thread; statusHandler runs the message on its own looper thread.
	 */
	void sendProgressMessage(int status, int percent) {
		Message msg = new Message();
		msg.arg1 = status;
		msg.arg2 = percent;

		statusHandler.sendMessage(msg);
	}

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * this manager, so StatusHandler work runs there.
	 */
	StatusHandler statusHandler = new StatusHandler(this);

	/**
	 * Returns true when a backup thread has started or the USB-choice dialog is showing, and false
	 * when disabled, already running, too early, or nothing could start.
	 */
	boolean startAutoBackup(boolean forced, boolean pramsedPickup) {
		logDebug("startAutoBackup()");

		if (BackupSettings.isAutoBackupEnabled(activity) == false) {
			return false;
		}

		if (isRunning()) {
			return false;
		}

		if (forced) {
			// A forced start (the user's start from the drawer) stores 0 as the last backup
			// time, so the interval check below always passes. The start on a newly attached
			// stick passes false and waits for the interval.
			BackupSettings.setLastBackupTime(activity, 0  );
		}

		long lastBackupTime = BackupSettings.getLastBackupTime(activity);
		// Next allowed run = last run + interval in ms, e.g. a 24-hour interval adds 24 ×
		// 3,600,000 = 86,400,000 ms. After a forced start the last time is 0, so the check always
		// passes.
		long nextBackupTime = lastBackupTime + BackupSettings.getBackupIntervalHours(activity)  * 1000 * 60 * 60;
		long nowTime = System.currentTimeMillis();

		boolean isLastBackupEmpty = false;

		if (nowTime > nextBackupTime) {
			String lastPath = BackupSettings.getLastBackupFolder(activity);
			if (lastPath.length() == 0) {
				isLastBackupEmpty = true;
			}

			//　データを保存する対象ディレクトリ名を指定
			sourcePrefixes.clear();
			usbDevicePaths.clear();
			internalPath = "";
			sdCardPath = "";
			for (int i = 0; i < activity.deviceManager.deviceList.size(); i++) {
				DeviceManager.DeviceEntry deviceEntry = (DeviceManager.DeviceEntry)activity.deviceManager.deviceList.get(i);

				logDebug("DeviceList path:" + deviceEntry.getPath());
				logDebug("DeviceList type:" + deviceEntry.type);

				// 2: USB storage, 6: internal storage, 1: SD card
				if (deviceEntry.type == 2) {
					usbDevicePaths.add(deviceEntry.getPath());
				}

				// The internal path and SD path are each overwritten by later entries of the same
				// type, so the last entry of each type wins.
				if (deviceEntry.type == 6 || deviceEntry.type == 1) {
					sourcePrefixes.add(deviceEntry.getPath());
				}

				if (deviceEntry.type == 6) {
					internalPath = deviceEntry.getPath();
				}

				if (deviceEntry.type == 1) {
					sdCardPath = deviceEntry.getPath();
				}
			}

			logDebug("usbDeviceCount" + usbDevicePaths.size());

			// An error, which also clears the settings, appears only when there was no previous
			// backup. Otherwise only a forced start shows a toast.
			if (usbDevicePaths.size() == 0) {
				if (isLastBackupEmpty) {
					showError(BackupError.BACKUP_ERR_NO_DEVICE);
				}
				else {
					if (forced)
					{
						Toast.makeText(activity, activity.getResources().getString(NPFog.d(2135565961)), Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}

			// With several USB volumes and no earlier backup, the user picks one. The choice cuts
			// the list down to that path and starts a new backup folder, while cancelling disables
			// auto backup.
			if (usbDevicePaths.size() != 1 && isLastBackupEmpty) {
				String[] list = new String[usbDevicePaths.size()];
				for (int i = 0; i < usbDevicePaths.size(); i++) {
					list[i] = (String) usbDevicePaths.get(i);
				}

				// ダイアログを表示してさきにすすめる。
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.last_backup_not_found);
				builder.setItems(list, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cleared before startBackupProcess, because startBackupThread sets
						// running again; if setup fails here the manager is left not running.
						running = false;
						String path = (String) usbDevicePaths.get(which);
						usbDevicePaths.clear();
						usbDevicePaths.add(path);
						startBackupProcess(true, false);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						running = false;
						clearBackupPrefs();
					}
				});
				builder.show();
				// Marks the manager busy while the dialog is open, so another start meanwhile
				// returns false.
				running = true;
			} else {
				// A single USB volume, or an earlier backup that startBackupProcess will look for
				// on the attached volumes.
				return startBackupProcess(isLastBackupEmpty, forced);
			}
		}
		else {
			return false;
		}

		return true;
	}

	/**
	 * With createInfoFile set, a new backup folder and info file are made on the first USB volume;
	 * otherwise the folder of the last backup is found again. Either way backupPath, volume and
	 * fileSystemType are set and the worker thread is started.
	 */
	boolean startBackupProcess(boolean createInfoFile, boolean forced) {
		logDebug("startAutoBackupSecondProcess()");

		if (createInfoFile) {
			String uniqueId = buildUniqueId();
			if (uniqueId == null) {
				showError(BackupError.BACKUP_ERR_NOT_GET_UNIQUEID);
				return false;
			}

			if (BackupSettings.isSerialNumberMode(activity)) {
				// 自動通番モード
				String backupFolderName = "";
				String folderIndex = "";

				// バックアップ対象フォルダ名を決定する。
				int i;
				boolean folderOk = false;
				// Takes the first free index in hex from 0000 to FFFF, e.g. when "<id>_0000" and
				// "<id>_0001" exist the new folder is "<id>_0002". When all 65,536 names exist,
				// the overflow error is shown.
				for (i = 0; i < 0x10000; i++) {
					folderIndex = String.format("%04X", i);
					backupFolderName = uniqueId + "_" + folderIndex;
					backupPath = usbDevicePaths.get(0) + "/" + "MLBACKUP" + "/" + backupFolderName;
					MountedFile backupFolder = new MountedFile(backupPath);
					if (backupFolder.exists() == false) {
						folderOk = true;
						break;
					}
				}

				if (folderOk == false) {
					showError(BackupError.BACKUP_ERR_OVERFLOW_MANAGE_COUNT);
					return false;
				}

				MountedFile backupPathFolder = new MountedFile(backupPath);
				if (backupPathFolder.mkdirs() == false) {
					showError(BackupError.BACKUP_ERR_MKDIR_ERROR);
					return false;
				}

				MountedFile backupInfoFile = new MountedFile(backupPath + "/backupinfo.txt");

				String timestamp = makeTimestampGmt();
				if (writeInfoFile(backupInfoFile, folderIndex, timestamp) == false) {
					showError(BackupError.BACKUP_ERR_CREATE_INFOFILE_ERROR);
					return false;
				}

				BackupSettings.setLastBackupFolder(activity, backupFolderName);
				BackupSettings.setLastBackupDate(activity, timestamp);
			}
			else {
				// Fixed-name mode reuses the same folder on every new start, rewriting its info
				// file with a new timestamp.
				String backupFolderName = uniqueId;

				backupPath = usbDevicePaths.get(0) + "/" + "MLBACKUP" + "/" + backupFolderName;

				MountedFile backupPathFolder = new MountedFile(backupPath);
				if (backupPathFolder.exists() == false) {
					if (backupPathFolder.mkdirs() == false) {
						showError(BackupError.BACKUP_ERR_MKDIR_ERROR);
						return false;
					}
				}
				else {
					if (backupPathFolder.isFile()) {
						showError(BackupError.BACKUP_ERR_MKDIR_ERROR);
						return false;
					}
				}

				MountedFile backupInfoFile = new MountedFile(backupPath + "/backupinfo.txt");

				String timestamp = makeTimestampGmt();
				if (writeInfoFile(backupInfoFile, "", timestamp) == false) {
					showError(BackupError.BACKUP_ERR_CREATE_INFOFILE_ERROR);
					return false;
				}

				BackupSettings.setLastBackupFolder(activity, backupFolderName);
				BackupSettings.setLastBackupDate(activity, timestamp);
			}
		}
		else {
			// Adding to an earlier backup needs both the stored folder name and date;
			// findBackupTarget then looks for them on every attached USB volume.
			String backupFolderName = BackupSettings.getLastBackupFolder(activity);
			if (backupFolderName.length() == 0) {
				Toast.makeText(activity, activity.getResources().getString(NPFog.d(2135565962)), Toast.LENGTH_LONG).show();
				return false;
			}

			String dummyLastBakupTime = BackupSettings.getLastBackupDate(activity);
			if (dummyLastBakupTime.length() == 0) {
				Toast.makeText(activity, activity.getResources().getString(NPFog.d(2135565963)), Toast.LENGTH_LONG).show();
				return false;
			}

			BackupTarget targetInfo = findBackupTarget();
			if (targetInfo == null) {
				if (forced) {
					Toast.makeText(activity, activity.getResources().getString(NPFog.d(2135565961)), Toast.LENGTH_LONG).show();
				}
				return false;
			}
			backupPath = targetInfo.backupPath;
		}

		// Both values depend on backupPath, so they are read after it has been decided above.
		volume = activity.deviceManager.getUsbBotDevice(backupPath, true);
		fileSystemType = activity.deviceManager.getPriorityForPath(backupPath);

		startBackupThread();

		return true;
	}

	/**
	 * Each countdown gets its own Timer, and each tick is a one-shot task scheduled again by
	 * tickCountdown.
	 */
	void startCountdown() {
		countdown = 10;
		countdownTimer = new Timer();
		scheduleCountdown();
	}

	/**
	 * The order matters: flags are reset, running is set, the notification with the stop action
	 * and the log path are prepared, and only then does the worker start. The worker always ends
	 * with status 0, even after a stop or when nothing was copied.
	 */
	void startBackupThread() {
		logDebug("startThead");

		resetFlags();
		running = true;

		notification = new BackupNotification(activity);

		NotificationHelper.cancelNotification(activity, 2);
		notification.buildStopNotification(activity, title).postNotification(false);

		String notifyText = (String) activity.getResources().getText(R.string.autobackup_start_message);

		notification.showMessage(activity, notifyText, false);
		Toast.makeText(activity, activity.getResources().getString(R.string.autobackup_start_message), Toast.LENGTH_SHORT).show();

		logFilePath = createLogFilePath(logDir, false);
		logLines.clear();

		addLogEntry(logLines, R.string.autobackup_start, currentDateTimeString());

		addLogEntry(logLines, R.string.save_path,	backupPath);

		backupThread = new Thread(
				new Runnable() {
					public void run() {
						backupAllMedia();
						// Old log cleanup and log writing run even when backupAllMedia returned
						// early.
						deleteOldBackups(logDir);

						addLogEntry(logLines, R.string.autobackup_complete, currentDateTimeString());
						writeLogLines(logLines);

						// バックアップ終了を通知
						sendProgressMessage(0, 0);
					}
				}
		);

		backupThread.start();
	}

	/**
	 * One-shot task one second ahead; the tick runs on countdownHandler's thread, where the dialog
	 * is touched.
	 */
	void scheduleCountdown() {

		if (countdownTimer == null) {
			return;
		}

		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownHandler.post(new Runnable() {
					@Override
					public void run() {
						tickCountdown();
					}
				});
			}
		}, 1000);
	}

	/**
	 * One-shot task 500 ms ahead; updateProgress schedules the next one, so updates repeat until
	 * running turns false.
	 */
	void scheduleProgressUpdate() {
		if (progressTimer == null) {
			return;
		}

		progressTimer.schedule(new TimerTask()
		{
			@Override
			public void run() {
				uiHandler.post(new Runnable() {
					@Override
					public void run () {
						updateProgress();
					}
				});
			}
		}, 500);
	}

	/**
	 * The chain of updates stops here once resetFlags has cleared running.
	 */
	void updateProgress() {
		if (running == false) {
			return;
		}

		updateNotificationProgress();

		scheduleProgressUpdate();
	}

	void updateNotificationProgress() {
		long totalSize2;
		long copiedSize2;
		int totalCount2;
		int copiedCount2;

		// The four counters are copied under the lock so the percentage and the counts shown come
		// from one consistent moment.
		synchronized(this) {
			totalSize2 = totalSize;
			copiedSize2 = copiedSize;
			totalCount2 = totalCount;
			copiedCount2 = copiedCount;
		}
		notification.updateProgressNotification(totalSize2, copiedSize2, totalCount2, copiedCount2);
	}

	/**
	 * Maps each source under the internal root to <backupPath>/Internal/<rest> and each under the
	 * SD root to <backupPath>/SDCard/<rest>; e.g. internal root "/storage/emulated/0" and file
	 * "/storage/emulated/0/DCIM/a.jpg" give "<backupPath>/Internal/DCIM/a.jpg". Returns true on
	 * every path.
	 */
	boolean copyFiles(String backupPath, MountedFile[] fileArray) {

		String internalPathSlash = "";
		String sdCardPathSlash = "";

		if (internalPath.length() != 0) {
			internalPathSlash = internalPath + "/";
		}

		if (sdCardPath.length() != 0) {
			sdCardPathSlash = sdCardPath + "/";
		}

		// ファイルをコピーさせる
		for (int i = 0; i < fileArray.length && !shouldAbort() && !noSpace; i++) {
			boolean internalFile = false;
			boolean sdCardFile = false;

			String dstFilePath = null;

			String srcAbsolutePath = fileArray[i].getAbsolutePath();
			logDebug("srcPath:" + srcAbsolutePath);
			String excludePath = "";

			if (internalPathSlash.length() != 0) {
				if (srcAbsolutePath.startsWith(internalPathSlash) != false) {
					// 依然のパスから"/storage/emulated/0/"の部分を切り取る
					excludePath = srcAbsolutePath.substring(internalPathSlash.length());
					dstFilePath = backupPath + "/" + "Internal" + "/" + excludePath;
					internalFile = true;
				}
			}

			// This check runs second, so a path under both roots ends up in SDCard.
			if (sdCardPathSlash.length() != 0) {
				if (srcAbsolutePath.startsWith(sdCardPathSlash) != false) {
					excludePath = srcAbsolutePath.substring(sdCardPathSlash.length());
					dstFilePath = backupPath + "/" + "SDCard" + "/" + excludePath;
					sdCardFile = true;
				}
			}

			// Files under neither root are skipped without being counted, so copiedCount can stay
			// below totalCount.
			if (internalFile || sdCardFile) {
				logDebug("dstPath:" + dstFilePath);
				MountedFile src = new MountedFile(srcAbsolutePath);
				MountedFile dst = new MountedFile(dstFilePath);

				// A file that is too large is skipped without adding to the copied count or bytes.
				if (fileSystemType == 1 && src.length() > 0xFFFFFFFFL) {
					continue;
				}

				CopyResult result = copyFile(src, dst);

				// A stop during the copy returns before this file is counted.
				if (shouldAbort()) {
					return true;
				}

				incrementCopiedCount();

				switch (result) {
					case ERR_SUCCESS:
						break;
					case ERR_ALREADY_BACKUP:
					// A skipped file adds its whole length to the progress, since copyFile added
					// none of its bytes.
					case ERR_ERROR:
						// コピーしなかった
						if (src.exists() && src.isFile()) {
							addCopiedBytes(src.length());
						}
						break;
					// The log gets a line for the error and a line naming the file, both built
					// from string resource ids.
					case ERR_NO_SPACE:
						noSpace = true;
						addLogEntryFromResources(logLines, 2131821035, 2131821031);
						addLogEntry(logLines, 2131821036, srcAbsolutePath);
						break;
					default:
						hasError = true;
						addLogEntryFromResources(logLines, 2131821035, 2131821032);
						addLogEntry(logLines, 2131821036, srcAbsolutePath);
						break;
				}
			}
		}

		return true;
	}

	/**
	 * Starting from 10, the tenth tick, about ten seconds in, brings the count to 0 and closes the
	 * dialog with finishCountdown(true).
	 */
	boolean decrementCountdown() {

		countdown -= 1;

		if (countdown > 0) {
			String timeText = String.format(activity.getString(NPFog.d(2135565637)), countdown);
			progressDialog.setMessage(timeText);

			return true;
		}
		finishCountdown(true);
		return false;
	}

	void tickCountdown() {
		boolean continueCountdown = decrementCountdown();

		if (continueCountdown) {
			scheduleCountdown();
		}
	}

	/**
	 * Stops the timer and dismisses the dialog. With autoPowerOff set, the device manager's
	 * changeBatteryMode is called for the backup volume.
	 */
	void finishCountdown(boolean autoPowerOff) {

		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		progressDialog.dismiss();
		progressDialog = null;

		if (autoPowerOff) {
			activity.deviceManager.changeBatteryMode(volume);
		}
	}


	/**
	 * Clamps to the total so the shown percentage never exceeds 100, e.g. total 1,000, copied 900,
	 * adding 200 gives 1,000. Files can grow after being sized.
	 */
	void addCopiedBytes(long val) {

		synchronized(this) {
			copiedSize += val;
			if (copiedSize > totalSize) {
				copiedSize = totalSize;
			}
		}
	}

	/**
	 * Clamped in the same way as the byte count, so "copied of total" never goes past the total.
	 */
	void incrementCopiedCount() {

		synchronized(this) {
			copiedCount++;
			if (copiedCount > totalCount) {
				copiedCount = totalCount;
			}
		}
	}

	/**
	 * Runs on the worker thread: it resets the counters, lists and sizes each enabled media kind,
	 * then copies them in order. It stops on a stop request or lack of space.
	 */
	void backupAllMedia(){
		List mediaList = new ArrayList();

		totalSize = 0;
		copiedSize = 0;
		totalCount = 0;
		copiedCount = 0;

		MountedFile[] backupFiles;
		ContentResolver resolver = activity.getContentResolver();

		if (BackupSettings.isPictureBackupEnabled(activity)) {
			backupFiles = listMediaFiles(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sourcePrefixes);
			logDebug("pictureFiles:" + backupFiles.length);
			if (backupFiles.length != 0) {
				totalCount += backupFiles.length;
				totalSize += totalFileSize(backupFiles);
				mediaList.add(new MediaGroup("Pictures", backupFiles));
			}
		}

		if (shouldAbort()) {
			return;
		}

		if (BackupSettings.isVideoBackupEnabled(activity)) {
			backupFiles = listMediaFiles(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sourcePrefixes);
			logDebug("videoFiles:" + backupFiles.length);
			if (backupFiles.length != 0) {
				totalCount += backupFiles.length;
				totalSize += totalFileSize(backupFiles);
				mediaList.add(new MediaGroup("Movies", backupFiles));
			}
		}

		if (shouldAbort()) {
			return;
		}

		if (BackupSettings.isMusicBackupEnabled(activity)) {
			backupFiles = listMediaFiles(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sourcePrefixes);
			logDebug("audioFiles:" + backupFiles.length);
			if (backupFiles.length != 0) {
				totalCount += backupFiles.length;
				totalSize += totalFileSize(backupFiles);
				mediaList.add(new MediaGroup("Music", backupFiles));
			}
		}

		logDebug("mTotalBackupSize:" + totalSize);
		// With no files or zero total bytes, neither the progress timer nor the copy starts; the
		// worker still reports completion.
		if (totalCount == 0 || totalSize == 0) {
			// 何もないんじゃひっこめ
			return;
		}

		if (isStopRequested()) {
			// キャンセルされた
			return;
		}

		// The progress timer starts only here, after the totals are known and nonzero.
		progressTimer = new Timer();
		scheduleProgressUpdate();

		for (int i = 0; i < mediaList.size(); i++) {
			copyFiles(backupPath, ((MediaGroup) mediaList.get(i)).files);

			if (shouldAbort()) {
				return;
			}

			if (noSpace) {
				return;
			}
		}
	}

	/**
	 * Clears the backup settings before showing the message, so every setup error also turns auto
	 * backup off.
	 */
	void showError(BackupError result) {
		String message = null;

		clearBackupPrefs();

		switch (result) {
			case BACKUP_ERR_NOT_GET_UNIQUEID:
				message = activity.getString(NPFog.d(2135565964));
				break;
			case BACKUP_ERR_NO_DEVICE:
				message = activity.getString(NPFog.d(2135565687));
				break;
			case BACKUP_ERR_OVERFLOW_MANAGE_COUNT:
				message = activity.getString(NPFog.d(2135565640));
				break;
			case BACKUP_ERR_MKDIR_ERROR:
				message = activity.getString(NPFog.d(2135565686));
				break;
			case BACKUP_ERR_CREATE_INFOFILE_ERROR:
				message = activity.getString(NPFog.d(2135565685));
				break;
		}

		if (message != null) {
			DeviceTool.showTextMessage(activity, message);
		}
	}

	/**
	 * Fills deviceModel, deviceSerial and deviceImei and returns "model_id". From Android 10 the
	 * Android ID is used as id and stored as the serial. Before that, Build.SERIAL is used, or the
	 * IMEI when the serial reads "unknown". Returns null when no id is found.
	 */
	String buildUniqueId() {
		deviceModel = "";
		deviceSerial = "";
		deviceImei = "";

		String result;

		String model;

		model = Build.MODEL;
		logDebug("model:" + model);
		deviceModel = model;


		if (Build.VERSION.SDK_INT >= 29) {
			// Android10以降の場合

			// IMEIは取得できなくなった
			// ANDROID IDを代替とする
			String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			deviceSerial = androidId;

			result = model + "_" + androidId;
		} else {
            String serial = Build.SERIAL;
            logDebug("serial:" + serial);

            String id;
            // Only the telephony id is stored in deviceImei, so writeInfoFile writes an IMEI line
            // exactly when no serial was found.
            if (serial.compareToIgnoreCase("unknown") == 0) {
                // IMEIを取得する
                TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				//noinspection deprecation
				id = mTelephony.getDeviceId();

                if (id != null) {
					deviceImei = id;
				}
            }
            else {
                id = serial;
				deviceSerial = serial;
            }

            if (id != null) {
                result = model + "_" + id;
            } else {
                result = null;
            }
        }

		return result;

	}

	/**
	 * Returns the log folder worked out in the constructor, which may be null.
	 */
	String getBackupDir() {
		return logDir;
	}
}
