/*
 * Abstract base for formatting a USB disk through SCSI-style command blocks. ExecInfo carries the
 * user's choices from screen to screen inside an Intent. FormatType, FileSystem and FeatureSupport
 * describe each format, its label text and whether it can be used or must be purchased. ByteWriter
 * fills sector buffers in little-endian order. A formatter runs formatVolume, which resolves the
 * device, its command descriptor and its sector size, then calls the subclass's prepareVolume and
 * doFormat. Writes pass through writeBlock, writeBlockWithRetry and sendCommand, which check for
 * cancellation on each attempt and pass persistent errors to reportError through handleError.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.UUID;
import java.util.zip.CRC32;

import app.welranex.MountedFile;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.CachedStream;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.FsResult;
import jp.co.calvero.filesystem.LittleEndian;
import jp.co.calvero.filesystem.PartitionDetector;
import jp.co.calvero.filesystem.SenseData;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.Settings;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.DeviceInfoView;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.ProgressTracker;

import np.NPFog;

/**
 * DISK操作に使用するフォーマットツール用基底クラス
 */
public abstract class DiskFormatter
{
    // ------------------------------------------------------------------------
    //  ログ
    // ------------------------------------------------------------------------
    private static final TagLogger log = new TagLogger("DiskFormatter", true, true);


	// ========================================================================
	//
	//   既定値保持クラス
	//
	// ========================================================================
	/**
	 * ユーザーが選択したフォーマットタイプと、必要なパラメータを保持する。
	 * ユーザーの選択結果を、Intent経由で受け渡すための入れ物クラスである。
	 */
	public static class ExecInfo implements Serializable
	{
	    /**
	     * Static, so these texts are not part of the serialized ExecInfo. partType1 to partType6
	     * and partTypeOther map the state of a single volume in typeLabel. multiplePartitions is
	     * returned when a device has any volume count other than one. defaultLabel replaces an
	     * empty custom label in populateViews.
	     */
	    private static LazyString defaultLabel
	        = new LazyString(2131821750);

	    private static LazyString multiplePartitions
	        = new LazyString(2131821509);

	    private static LazyString partType1
	        = new LazyString(2131821701);

	    private static LazyString partType2
	        = new LazyString(2131821702);

	    private static LazyString partType3
	        = new LazyString(2131821703);

	    private static LazyString partType4
	        = new LazyString(2131821700);

	    private static LazyString partType5
	        = new LazyString(2131821705);

	    private static LazyString partType6
	        = new LazyString(2131821706);

	    private static LazyString partTypeOther
	        = new LazyString(2131821707);

		/**
		 * Set once by the constructor and never changed.
		 */
		public final boolean confirmed;
		public DeviceTool.TriState pendingChoice;
		public FormatType formatType;

		public DeviceInfo device;        // DEVICE情報
		public CharSequence capacityText;// 容量表示テキスト(nullの場合あり)
		public CharSequence title;
		public CharSequence volumeLabel;
		public CharSequence customLabel;
		public CharSequence notice;      // 注意事項
		/**
		 * After both constructor branches these two fields are still 0, so the constructor always
		 * fills them through computeGeometry.
		 */
		public int sectorsPerTrack;      // 1トラック当たりのSector数
		public int heads;                // ヘッドの数

		/**
		 * With a PartitionInfo, progressBytes and totalBytes receive the partition's start sector
		 * and sector count, and elapsedMillis and currentStep receive its extra and flags fields.
		 * Without one, they are 0, the device's sector count, 0 and 0.
		 */
		public int currentStep;
		public long elapsedMillis;
		public long totalBytes;
		public long progressBytes;

		/**
		 * Captures the target and its descriptive texts. formatType is left null, so a caller must
		 * choose a format before populateViews shows the info view or before typeCodeFor is
		 * called.
		 */
		public ExecInfo(
			CharSequence title,
			DeviceInfo   device,
			PartitionInfo part,
			CharSequence capacityText,
			boolean      confirmed
		) {
			this.title        = title;
			this.device       = device;
			this.capacityText = capacityText;
			this.confirmed    = confirmed;
			this.customLabel  = null;
			this.volumeLabel  = null;

			if (part != null)
			{
			    progressBytes = part.startSector;
			    totalBytes    = part.sectorCount;
			    elapsedMillis = part.extra;
			    currentStep   = part.flags;
			    customLabel   = part.label;
			    volumeLabel   = part.getTypeName();
			    heads         = 0;
			    sectorsPerTrack = 0;
			}
			else
			{
			    progressBytes = 0;
                totalBytes    = device.getSectorCount();
                elapsedMillis = 0;
                currentStep   = 0;
                // Both labels come from probing the whole device, and either may be "..." when
                // nothing is detected.
                customLabel   = partitionLabel(device);
                volumeLabel   = typeLabel(device);
                heads         = 0;
                sectorsPerTrack = 0;
			}

			if ((sectorsPerTrack * heads) == 0)
			{
			    // The returned cylinder-like count is discarded; only the side effect on
			    // sectorsPerTrack and heads is kept.
			    computeGeometry();
			}

			formatType = null;
			notice     = null;
			// pendingChoice starts as FALSE for every new ExecInfo.
			pendingChoice = DeviceTool.TriState.FALSE;
		}


		private void setViewText(Activity activity, int viewId, CharSequence text)
		{
			// Assumes the id refers to a TextView in the activity's current layout. A missing view
			// gives a NullPointerException here.
			TextView view = (TextView) activity.findViewById(viewId);
			view.setText(text);
		}


		public static String typeLabel(DeviceInfo device)
		{
		    // Looks the device up by its label. With no detector or no volume array the result is
		    // "...". Any count other than one (zero included) gives multiplePartitions. Otherwise
		    // the single volume's state picks the text; for example, state 3 returns partType3 and
		    // state 9 returns partTypeOther.
		    PartitionDetector detector
		        = MountedFile.getFsInfo(device.getLabel());

		    if (detector != null)
		    {
	            CachedStream[] streams = detector.getVolumes();
	            if (streams != null)
	            {
	                if (streams.length != 1)
	                {
	                    return multiplePartitions.getText();
	                }

	                switch (streams[0].getState())
	                {
	                case 1:
	                    return partType1.getText();
	                case 2:
	                    return partType2.getText();
	                case 3:
	                    return partType3.getText();
	                case 4:
	                    return partType4.getText();
	                case 5:
	                    return partType5.getText();
	                case 6:
	                    return partType6.getText();
	                default:
	                    return partTypeOther.getText();
	                }
	            }
		    }

		    return "...";
		}


		public static String partitionLabel(DeviceInfo device)
		{
		    // Uses the same lookup as typeLabel, but calls mount() on the single volume and
		    // returns its string on success. A failed mount falls through to "...".
		    PartitionDetector detector
                = MountedFile.getFsInfo(device.getLabel());

            if (detector != null)
            {
                CachedStream[] streams = detector.getVolumes();
                if (streams != null)
                {
                    if (streams.length != 1)
                    {
                        return multiplePartitions.getText();
                    }

                    FsResult result = streams[0].mount();
                    if (result.isSuccess())
                    {
                        return result.getString();
                    }
                }
            }

            return "...";
		}


		public static ExecInfo fromIntent(CharSequence prefix, Intent intent)
		{
		    // The key is prefix plus a fixed suffix and must match storeInIntent. Returns null
		    // when the extra is absent, or when the stored device's label no longer resolves to a
		    // VolumeRef with a volume.
		    ExecInfo result
		        = (ExecInfo) intent.getSerializableExtra(prefix + "DiskFormatter.ExecInfo");

		    if (result != null)
		    {
		        MountedFile.VolumeRef ref = MountedFile.resolveSequence(result.device.getLabel());
		        if ((ref == null) || (ref.volume == null))
		            result = null;
		    }

		    return result;
		}


		/**
		 * Builds an ExecInfo and stores it in the intent in one step, with no formatType chosen
		 * yet.
		 */
		public static void createAndStore(
		    CharSequence prefix,
		    Intent intent,
            CharSequence title,
            DeviceInfo device,
            PartitionInfo partInfo,
            CharSequence capacityText,
            boolean confirmed
		) {
            (new ExecInfo(
                title,
                device,
                partInfo,
                capacityText,
                confirmed
            )).storeInIntent(prefix, intent);
		}


		public long computeGeometry()
        {
            // Tries larger geometries until the quotient fits in 1024. Example with 1,000,000
            // sectors: 1,000,000/32 = 31,250 is too big; /512 = 1,953 is too big; /1,008 = 992
            // fits. The result is sectorsPerTrack 16, heads 63, return 992. With 20,000 sectors,
            // 20,000/32 = 625 stops at once with sectorsPerTrack 1 and heads 32. In the last tier
            // (255, 63) the quotient is not checked, so it may still exceed 1024.
            long totalSize = device.getSectorCount();

            // セクタ数を元にCHS(ｼｰﾘﾝﾀﾞ/ﾄﾗｯｸ/ﾍｯﾄﾞ)算出
            sectorsPerTrack = 1;
            heads           = 32;
            long shrCount   = totalSize / heads;

            if (shrCount > 1024)
            {
                shrCount        = totalSize / (16 * heads);
                sectorsPerTrack = 16;
                heads           = 32;

                if (shrCount > 1024)
                {
                    shrCount        = totalSize / (16 * 63);
                    sectorsPerTrack = 16;
                    heads           = 63;

                    if (shrCount > 1024)
                    {
                        sectorsPerTrack = 255;
                        heads           = 63;
                        shrCount        = totalSize / (255 * 63);
                    }
                }
            }

            return shrCount;
        }


		/**
		 * A view id of 0 skips that view, so callers can fill only the fields their layout has.
		 * The device block is built from a new DeviceInfoView.
		 */
		public void populateViews(
		    Activity activity,
		    int volumeLabelViewId,
		    int nameSpecifyViewId,
            int infoViewId,
		    int noticeViewId
        ) {
			activity.setTitle(title);

			DeviceInfoView  iconView = new DeviceInfoView(activity);

			iconView.setDeviceIcon(device.getIndex());
			iconView.setDeviceType(device.getPath());
			iconView.setDeviceName(device.getDescriptionFor(activity));
			if (capacityText != null)
			{
				iconView.setCapacity(capacityText);
			}
			iconView.setDevicePath(device.getLabel());

			if (volumeLabelViewId != 0)
			{
			    setViewText(activity, volumeLabelViewId, volumeLabel);
			}

			if (nameSpecifyViewId != 0)
			{
			    setViewText(activity, nameSpecifyViewId,
			        ((customLabel == null) || (customLabel.length() == 0)) ?
			            defaultLabel.getText() : customLabel);
			}

			if (infoViewId != 0)
			{
			    // Dereferences formatType, so this view id must be 0 until a format is chosen.
			    setViewText(activity, infoViewId, formatType.getLabel(activity));
			}

			if (noticeViewId != 0)
			{
				setViewText(activity, noticeViewId, notice);
			}
		}


		public byte typeCodeFor(long partSize)
        {
            // partSize is a sector count, and multiplying by the sector size gives bytes. The ids
            // are FileSystem ids 2 to 6, and the returned bytes are MBR partition type codes.
            // Example for FAT16: 40,000 sectors × 512 = 20,480,000 bytes, below 33,554,432, so the
            // code is 0x04; 100,000 sectors gives 0x06.
            long byteSize = partSize * device.getSectorSize();

            switch (formatType.getFileSystemId())
            {
            case 2: // FAT12
                return (byte)0x01;

            case 3: // FAT16
                if (byteSize < (32L * 1024 * 1024))
                {
                    return (byte)0x04;
                }
                else
                {
                    return (byte)0x06;
                }

            case 4: // FAT32
                // 0x0B: WIN95-OSR2 FAT32
                return (byte)0x0b;

            case 5: // exFAT
            case 6: // NTFS
                return (byte)0x07;

            default:
                throw new IllegalArgumentException(
                    "Invalid FormatType=" + formatType
                );
            }
        }


		public void storeInIntent(CharSequence prefix, Intent intent)
		{
		    // Serializes the whole object under the key that fromIntent reads.
		    intent.putExtra(prefix + "DiskFormatter.ExecInfo", this);
		}
	};


	// ========================================================================
	//
	//   処理進捗カウントクラス
	//
	// ========================================================================
	public static class FormatCounter extends ProgressTracker implements Parcelable
	{
	    /**
	     * Not written to the Parcel, so a counter rebuilt by CREATOR has no owner.
	     */
	    private DiskFormatter owner;


	    public FormatCounter(DiskFormatter owner)
	    {
	        this.owner = owner;
	        // Starts the tracker from 0 through ProgressTracker.init.
	        init(0L);
	    }


        private FormatCounter(Parcel in)
        {
            // ProgressTracker reads its own state from the Parcel.
            super(in);
            owner = null;
        }


	    /**
	     * Required by Parcelable so that Bundle.getParcelable can rebuild the counter.
	     */
	    public static final Parcelable.Creator<FormatCounter> CREATOR
            = new Parcelable.Creator<FormatCounter>()
        {
            @Override
            public FormatCounter createFromParcel(Parcel in)
            {
                return new FormatCounter(in);
            }

            @Override
            public FormatCounter[] newArray(int size)
            {
                return new FormatCounter[size];
            }
        };


        @Override
        public int describeContents()
        {
            return 0;
        }


        public Bundle toBundle(Bundle state)
        {
            // Stores the counter while holding its monitor and returns the same Bundle so calls
            // can be chained.
            synchronized (this)
            {
                state.putParcelable("DiskFormatter.Counter", this);
                return state;
            }
        }


        public static FormatCounter fromBundle(Bundle state)
        {
            // Returns null when the Bundle has no counter under this key.
            return (FormatCounter) state.getParcelable("DiskFormatter.Counter");
        }
	}


	// ========================================================================
	//
	//   コマンド実行結果クラス
	//
	// ========================================================================
	public static class FormatResult
	{
	    /**
	     * Read by isStopped and isError: 90 means stopped, 100 or more means an error. The shared
	     * results below use 1 for success.
	     */
	    private final int code;
	    private CommandBlock request;


		public FormatResult(int code)
        {
		    this.code    = code;
		    this.request = null;
        }


	    public static FormatResult fromMessage(Message msg)
	    {
	        // The inverse of toMessage: the code travels in arg1, and an optional Bundle in obj
	        // carries the CommandBlock.
	        FormatResult result = new FormatResult(msg.arg1);

	        Bundle state = (Bundle) msg.obj;
	        if (state != null)
	        {
	            result.request = (CommandBlock) state.getSerializable("ScsiReqBlock");
	        }

	        return result;
	    }


		public int getCode()
		{
			return code;
		}


		public CommandBlock getRequest()
		{
			return request;
		}


		public boolean isStopped()
		{
			// Only code 90 counts as stopped; it is neither a success nor an error.
			return (code == 90);
		}


		public boolean isError()
		{
			// 101 (not found) and 102 (timeout) both count as errors here.
			return (code >= 100);
		}


		public void toMessage(Message msg)
		{
			msg.arg1 = this.code;
			// obj is cleared first, so a reused Message never keeps a stale Bundle when there is
			// no request.
			msg.obj  = null;

			if (request != null)
			{
				Bundle state = new Bundle();
				state.putSerializable("ScsiReqBlock", request);
				msg.obj = state;
			}
		}
	}


	// ========================================================================
	//
	//   ファイルシステムバリエーション(タイプ)列挙型
	//
	// ========================================================================
	public enum FormatType
	{
		/**
		 * The low two bits of flags choose the partition scheme: 0 for a bare volume, 1 for MBR, 2
		 * for GPT. Bit 0x100 or 0x200 adds a mode text. For example, MBR_FAT32_X is 0x201: MBR
		 * with the 0x200 mode.
		 */
		FAT12(FileSystem.FAT12, 0),
		FAT16(FileSystem.FAT16, 0),
		FAT32(FileSystem.FAT32, 0),
		exFAT(FileSystem.exFAT, 0),
		NTFS (FileSystem.NTFS,  0),
		MBR_FAT12(FileSystem.FAT12, 1),
		MBR_FAT16(FileSystem.FAT16, 1),
		MBR_FAT16_X(FileSystem.FAT16, 0x101),
		MBR_FAT32(FileSystem.FAT32, 1),
		MBR_FAT32_X(FileSystem.FAT32, 0x201),
		MBR_exFAT(FileSystem.exFAT, 1),
		MBR_exFAT_X(FileSystem.exFAT, 0x201),
		MBR_NTFS(FileSystem.NTFS, 1),
		MBR_NTFS_X(FileSystem.NTFS, 0x201),
		GPT_FAT12(FileSystem.FAT12, 2),
		GPT_FAT16(FileSystem.FAT16, 2),
		GPT_FAT16_X(FileSystem.FAT16, 0x102),
		GPT_FAT32(FileSystem.FAT32, 2),
		GPT_FAT32_X(FileSystem.FAT32, 0x202),
		GPT_exFAT(FileSystem.exFAT, 2),
		GPT_NTFS(FileSystem.NTFS, 2);

		private FileSystem fileSystem;
		private int flags;
		/**
		 * label and description are cached per constant after first use. clearCache resets only
		 * description.
		 */
		private CharSequence label = null;
		private CharSequence description = null;

		private FormatType(FileSystem fileSystem, int flags)
		{
			this.fileSystem = fileSystem;
			this.flags      = flags;
		}


		public static void clearCache()
		{
			// Run when text settings change, so the next getDescription rebuilds with the current
			// purchase or support state.
			for (FormatType type : FormatType.values())
			{
				type.description = null;
			}
		}


		public CharSequence getDescription(Context activity)
		{
			if (description == null)
			{
				// Formats the file system's label string with two empty arguments to get its bare
				// name.
				String nameText  = activity.getString(fileSystem.getLabelRes(), "", "");
				CharSequence typeText;
				String modeText  = "";
				int label;

				// Every constant's low bits are 0, 1 or 2, so the default branch is never reached
				// by the defined values. The case chosen picks the sentence template resource.
				switch (flags & 3)
				{
				default:
					throw new IllegalArgumentException();
				case 0:
					typeText = fileSystem.describeSupport(activity);
					label    = 2131821497;
					break;

				case 1:
					typeText = fileSystem.describeSupport(activity);
					label    = 2131821499;
					break;

				case 2:
					typeText = fileSystem.describeSupport(activity);
					label    = 2131821498;
					break;
				}

				if ((flags & 0x100) != 0)
				{
					modeText = activity.getString(NPFog.d(2135565535));
				}

				// Checked after 0x100, so if both bits were set the 0x200 text would replace it.
				if ((flags & 0x200) != 0)
				{
					modeText = activity.getString(NPFog.d(2135565520));
				}

				// Example for GPT_FAT16_X (0x102): the GPT template, filled with the FAT16 name,
				// the 0x100 mode text and the FAT support text (empty, since FAT is SUPPORTED).
				description = activity.getString(label, nameText, modeText, typeText);
			}

			return description;
		}


		public int getFileSystemId()
		{
			// Returns 2 to 6, the values ExecInfo.typeCodeFor switches on.
			return fileSystem.getId();
		}


		public CharSequence getLabel(Context activity)
		{
			// Built once with the context first passed in and never reset, not even by clearCache.
			if (label == null)
			{
				label = buildLabel(activity, fileSystem.getLabelRes());
			}

			return label;
		}


		public CharSequence buildLabel(Context activity, int stringID)
		{
			String partType;

			// Example: MBR_FAT32 formats the label resource with "(MBR)" and an empty mode, and
			// FAT32 formats it with two empty strings.
			switch (flags & 3)
			{
			default:
				throw new IllegalArgumentException();
			case 0:
				partType = "";
				break;
			case 1:
				partType = "(MBR)";
				break;
			case 2:
				partType = "(GPT)";
				break;
			}

			String modeText = "";

			if ((flags & 0x100) != 0)
			{
				modeText = activity.getString(NPFog.d(2135565531));
			}

			if ((flags & 0x200) != 0)
			{
				modeText = activity.getString(NPFog.d(2135565532));
			}

			return activity.getString(stringID, partType, modeText);
		}


		public FeatureSupport getSupport()
		{
			return FileSystem.supportOf(fileSystem);
		}


		public boolean isGpt()
		{
			// Tests only the scheme bits, so GPT_FAT16_X counts as GPT too.
			return ((flags & 3) == 2);
		}


		public boolean isMbr()
		{
			return ((flags & 3) == 1);
		}


		public boolean isVisible()
		{
			// Only NTFS, whose support level is INVISIBLE, is hidden.
			return FileSystem.supportOf(fileSystem).isVisible();
		}
	}


	// ========================================================================
	//
	//   ファイルシステム列挙型
	//
	// ========================================================================
    private enum FileSystem
    {
        /**
         * Each constant holds its id, its label resource and the outer class's support object,
         * read when this enum is first used. Reassigning the public static support fields later
         * does not change what the enum holds.
         */
        FAT12 (2, 2131821502, fatSupport),
        FAT16 (3, 2131821503, fatSupport),
        FAT32 (4, 2131821504, fatSupport),

        exFAT (5, 2131821500, exFatSupport),
        NTFS  (6, 2131821505, ntfsSupport);

    	private int id;
        private int labelRes;
		private FeatureSupport support;

		private FileSystem(int id, int labelRes, FeatureSupport support)
		{
			this.id       = id;
			this.labelRes = labelRes;
			this.support  = support;
		}


		/**
		 * Static helper used by FormatType to reach the private support field.
		 */
		static FeatureSupport supportOf(FileSystem fileSystem)
		{
			return fileSystem.support;
		}


		public int getId()
		{
			return id;
		}


		public int getLabelRes()
		{
			return labelRes;
		}


		public CharSequence describeSupport(Context activity)
		{
			// Returns the support object's status text, which is empty for usable file systems.
			return support.getStatusText(activity);
		}
    }


	// ========================================================================
	//
	//   文字列変換インタフェース
	//
	// ========================================================================
    public interface TextConverter
    {
    	// 入力文字列を変換して返す。
		public Object convert(CharSequence text);

		// 入力種別を返す。
		public int getInputType();
    };


	// ========================================================================
	//
	//   ファイルシステムサポート状態クラス
	//
	// ========================================================================
	public static class FeatureSupport
	{
		/**
		 * Asked every time purchase state matters, so the answer reflects the current billing
		 * state.
		 */
		public static interface PurchaseChecker
		{
			public boolean check(Context activity);
		};

		public static enum SupportLevel
		{
			INVISIBLE,      // 使用不可(非表示)
			UNSUPPORTED,    // 使用不可
			SUPPORTED,      // 対応済み
			NEED_PURCHASED, // 購入が必要
		};

		/**
		 * Defaults to NEED_PURCHASED, so the checker constructor always creates a purchasable
		 * feature.
		 */
		private SupportLevel level = SupportLevel.NEED_PURCHASED;
		private PurchaseChecker checker = null;

		public FeatureSupport(PurchaseChecker checker)
		{
			this.checker = checker;
		}

		public FeatureSupport(SupportLevel level)
		{
			this.level   = level;
			this.checker = null;
		}

		public CharSequence getStatusText(Context activity)
		{
			// UNSUPPORTED returns one text. NEED_PURCHASED without a purchase returns a
			// sync-pending text when billing sync is enabled but not yet done, and a
			// purchase-needed text otherwise. Every other case, including SUPPORTED, INVISIBLE and
			// a purchased feature, returns "".
			if (level == SupportLevel.UNSUPPORTED)
			{
				return activity.getString(NPFog.d(2135565534));
			}
			if (level == SupportLevel.NEED_PURCHASED)
			{
				if (! isPurchased(activity))
				{
					if (   Settings.isBillingSyncEnabled(activity)
						&& (! Settings.isBillingSynced(activity)))
					{
						return activity.getString(NPFog.d(2135565592));
					}

					return activity.getString(NPFog.d(2135565533));
				}
			}

			return "";
		}

		public boolean needsPurchase()
		{
			return (level == SupportLevel.NEED_PURCHASED);
		}

		public boolean isPurchased(Context activity)
		{
			// Always false for level-only instances, since they have no checker.
			return (   (checker != null)
					&& checker.check(activity));
		}

		public boolean isSupported()
		{
			// A purchased NEED_PURCHASED feature still returns false here, so callers must also
			// check isPurchased.
			return (level == SupportLevel.SUPPORTED);
		}

		public boolean isVisible()
		{
			return (level != SupportLevel.INVISIBLE);
		}
	};


	// ========================================================================
	//
	//   バイトアレイ操作補助クラス
	//
	// ========================================================================
	protected static class ByteWriter
	{
		/**
		 * Each put method writes at offset + pos, so setOffset moves a base within the buffer,
		 * such as the start of a sector. Multi-byte values are little-endian.
		 */
		private final byte[] buffer;
		private int   offset;

		public ByteWriter(byte[] buffer)
		{
			this.buffer = buffer;
		}


		public long computeCrc(int offset, int length)
		{
			// This offset parameter hides the field, so the range is absolute in the buffer and
			// ignores setOffset. The value is the unsigned CRC-32 in a long.
			CRC32 crc = new CRC32();
			crc.update(buffer, offset, length);

			return crc.getValue();
		}


		public void copyRange(int src, int dest, int size)
		{
			// src and dest are absolute positions that ignore the writer's offset.
			ByteArrays.copyBytes(buffer, src, buffer, dest, size);
		}


		public byte[] getBuffer()
		{
			return buffer;
		}


		public void clear()
		{
			// Resets the base to 0 as well as zeroing every byte.
			offset = 0;
			ByteArrays.fillArray(buffer, (byte) 0);
		}


		public void setOffset(int offset)
		{
			this.offset = offset;
		}


		public void setBit(int index, int bit, int value)
		{
			// Example: index 2, bit 3, value 0 clears mask 0x08 at offset + 2; any nonzero value
			// sets it.
			if (value == 0)
			{
				buffer[offset + index] &= (byte)(~(1 << bit));
			}
			else
			{
				buffer[offset + index] |= (byte)( 1 << bit);
			}
		}


		public void putByte(int pos, int value)
		{
			buffer[offset + pos] = (byte) value;
		}


		public void putAscii(int pos, CharSequence text, int size)
		{
			for (int i = 0; i < size; i++)
			{
				// Keeps only the low 8 bits of each char. text must have at least size chars, or
				// charAt throws.
				buffer[offset + pos + i] = (byte) text.charAt(i);
			}
		}

		public void putUuid(int pos, UUID uuid)
		{
			// Writes the GUID byte order used on disk: the first three fields little-endian and
			// the last eight bytes as they are. Example: 00112233-4455-6677-8899-aabbccddeeff is
			// written as 33 22 11 00 55 44 77 66 88 99 aa bb cc dd ee ff.
			long q = uuid.getMostSignificantBits();
			buffer[offset + pos + 0] = (byte)(q >> 32);
			buffer[offset + pos + 1] = (byte)(q >> 40);
			buffer[offset + pos + 2] = (byte)(q >> 48);
			buffer[offset + pos + 3] = (byte)(q >> 56);
			buffer[offset + pos + 4] = (byte)(q >> 16);
			buffer[offset + pos + 5] = (byte)(q >> 24);
			buffer[offset + pos + 6] = (byte)(q >>  0);
			buffer[offset + pos + 7] = (byte)(q >>  8);

			q = uuid.getLeastSignificantBits();
			buffer[offset + pos + 8 ] = (byte)(q >> 56);
			buffer[offset + pos + 9 ] = (byte)(q >> 48);
			buffer[offset + pos + 10] = (byte)(q >> 40);
			buffer[offset + pos + 11] = (byte)(q >> 32);
			buffer[offset + pos + 12] = (byte)(q >> 24);
			buffer[offset + pos + 13] = (byte)(q >> 16);
			buffer[offset + pos + 14] = (byte)(q >>  8);
			buffer[offset + pos + 15] = (byte)(q >>  0);
		}

		public void putBytes(int pos, byte[] source)
		{
			// source.length bytes are copied, so the whole array must fit at offset + pos.
			putBytesCount(pos, source, source.length);
		}


		public void putBytesCount(int pos, byte[] source, int length)
		{
			// Copies from source index 0, and length must not exceed source.length.
			for (int i = 0; i < length; i++)
			{
				buffer[offset + pos + i] = source[i];
			}
		}


		public void putInt32(int pos, long value)
		{
			// Takes a long so that unsigned 32-bit values such as sector numbers fit. Bits above
			// 31 are dropped.
			buffer[offset + pos    ] = (byte)(value      );
			buffer[offset + pos + 1] = (byte)(value >>  8);
			buffer[offset + pos + 2] = (byte)(value >> 16);
			buffer[offset + pos + 3] = (byte)(value >> 24);
		}


		public void putInt64(int pos, long value)
		{
			buffer[offset + pos    ] = (byte)(value      );
			buffer[offset + pos + 1] = (byte)(value >>  8);
			buffer[offset + pos + 2] = (byte)(value >> 16);
			buffer[offset + pos + 3] = (byte)(value >> 24);
			buffer[offset + pos + 4] = (byte)(value >> 32);
			buffer[offset + pos + 5] = (byte)(value >> 40);
			buffer[offset + pos + 6] = (byte)(value >> 48);
			buffer[offset + pos + 7] = (byte)(value >> 56);
		}


		public void putUtf16Le(int pos, CharSequence text)
		{
			// Two bytes per char and no terminator, so the text occupies 2 × length bytes.
			int textLen = text.length();

			for (int i = 0; i < textLen; i++)
			{
				char value = text.charAt(i);

				buffer[offset + pos + (2 * i)    ] = (byte)(value     );
				buffer[offset + pos + (2 * i) + 1] = (byte)(value >> 8);
			}
		}


		public void putInt16(int pos, int value)
		{
			buffer[offset + pos    ] = (byte)(value     );
			buffer[offset + pos + 1] = (byte)(value >> 8);
		}
	};


    // ========================================================================
    //
    //   フォーマット処理状態
    //
    // ========================================================================
    protected MountedFile.VolumeRef deviceInfo = null;
    /**
     * Stays 0 until formatVolume reads the device block size, and allocateBuffer and
     * writeBlockWithRetry depend on it.
     */
    protected int sectorSize = 0;
    /**
     * maxCommandTries limits sendCommand attempts. maxSenseRetries limits quick retries on a
     * medium error. maxRetries limits retries on other failed statuses.
     */
    protected int maxCommandTries = 3;
    protected int maxSenseRetries = 3;
    protected int maxRetries      = 3;

	protected final ExecInfo info;
	/**
	 * Created with this formatter as owner while the base class initializes its fields.
	 */
	protected final FormatCounter counter = new FormatCounter(this);
	protected final CharSequence devicePath;
	/**
	 * True only while reportError runs inside handleError.
	 */
	private boolean reporting = false;

	/**
	 * When true, sendCommand answers WRITE(10) requests that reach past a fixed sector bound with
	 * an error status instead of sending them.
	 */
	protected static boolean checkCapacity = false;

	// ------------------------------------------------------------------------
	// FATｻﾎﾟｰﾄ準備
	//   常に使用可能
	// ------------------------------------------------------------------------
	public static FeatureSupport fatSupport =
		new FeatureSupport(FeatureSupport.SupportLevel.SUPPORTED);

	// ------------------------------------------------------------------------
	// exFatｻﾎﾟｰﾄ準備
	//   課金をｻﾎﾟｰﾄ
	// ------------------------------------------------------------------------
	public static FeatureSupport exFatSupport =
		new FeatureSupport(new FeatureSupport.PurchaseChecker()
		{
			// Asks the billing library each time, so a purchase takes effect without a restart.
			@Override
			public boolean check(Context activity)
			{
				return BillingInfo.ExFatSupport.isPurchased(activity);
			}
		});

	// ------------------------------------------------------------------------
	// NTFSｻﾎﾟｰﾄ未実装
	//   ﾒﾆｭｰ非表示(INVISIBLE)
	// ------------------------------------------------------------------------
	public static FeatureSupport ntfsSupport =
		new FeatureSupport(FeatureSupport.SupportLevel.INVISIBLE);

	/**
	 * Shared immutable instances; none of them carries a request block.
	 */
	protected static final FormatResult successResult   = new FormatResult(1);
	protected static final FormatResult cancelledResult = new FormatResult(90);
	protected static final FormatResult notFoundResult  = new FormatResult(101);
	protected static final FormatResult timeoutResult   = new FormatResult(102);

	/**
	 * When true, writeBlock reports success without sending any command.
	 */
	private static boolean ignoreErrors = false;

	public static void clearCaches(Context activity)
	{
		// Only FormatType descriptions are reset; cached labels stay.
		FatDiskFormatter.applyCharsetSetting(activity);
		FormatType.clearCache();
	}


	public DiskFormatter(ExecInfo info)
	{
		this.info = info;
		// The label read here is the key formatVolume uses to find the device.
		this.devicePath = info.device.getLabel();
	}


	public byte[] allocateBuffer(int sectors)
	{
		// Sizes the buffer as sectors × sectorSize, for example 8 × 512 = 4,096 bytes. Before
		// formatVolume sets sectorSize the array has length 0.
		ByteBuffer buffer
			= ByteBuffer.allocate(sectors * sectorSize);

		if (buffer == null)
		{
			return null;
		}
		else
		{
			return buffer.array();
		}
	}


	public FormatResult resolveResult(FormatResult result)
	{
		// A cancel request overrides whatever the command produced.
		return isCancelled() ? cancelledResult : result;
	}


	// --------------------------------------------------------------------
	// 指定のコマンドをCMDRを経由して送信する。
	// --------------------------------------------------------------------
	public FormatResult sendCommand(CommandBlock req)
	{
		// Success means only that the volume accepted the request; callers must still read its
		// status. After each refusal it sleeps 500 ms, and after maxCommandTries refusals it
		// returns timeoutResult. deviceInfo must already be set by formatVolume.
		for (int i = 0; i < maxCommandTries; ++i)
		{
			if (isCancelled())
			{
				return cancelledResult;
			}

			if (   checkCapacity
				&& (req.cdb[0] == (byte)0x2a))
			{
				// Reads the big-endian LBA from CDB bytes 2 to 5 and the 16-bit block count from
				// bytes 7 and 8. Example: start 4,200 with length 32 ends at 4,232, past 4,224, so
				// the request gets error status bytes and is never sent.
				long start  = LittleEndian.readUint32BE(req.cdb, 2);
				long length = LittleEndian.readUint16BE(req.cdb, 7);

				// 容量チェック有効時は上限を越えるWRITEをメディアエラーとして返す
				if ((start + length) > 4224L)
				{
					req.setStatusBytes(2, (byte)0x03, (byte)0x12, (byte)0x34);
					// Returns success so that the caller reads the status bytes just set, as it
					// would for a real device error.
					return successResult;
				}
			}

			if (deviceInfo.volume.accept(req))
			{
				return (successResult);
			}

			DeviceTool.sleepMillis(500L);
		}

		return (timeoutResult);
	}


	protected FormatResult flushDevice()
	{
		// A 10-byte SYNCHRONIZE CACHE command. In SCSI, an LBA of 0 with a length of 0 covers the
		// whole medium.
		CommandBlock flushReq = new CommandBlock(new byte[] {
			(byte)0x35,  // cdb(0) : Op
			(byte)0x00,  // cdb(1) : Flags
			(byte)0x00,  // cdb(2) : LBA
			(byte)0x00,  // cdb(3) : LBA
			(byte)0x00,  // cdb(4) : LBA
			(byte)0x00,  // cdb(5) : LBA
			(byte)0x00,  // cdb(6) : G.No.
			(byte)0x00,  // cdb(7) : Length
			(byte)0x00,  // cdb(8) : Length
			(byte)0x00,  // cdb(9) : Length
		});

		// Routes the command to this descriptor's unit, as every write does.
		flushReq.setSubCommand(deviceInfo.index);

		return sendCommand(flushReq);
	}


	protected FormatResult writeBlock(
		CommandBlock request,
		long startBlock,
		int numBlocks,
		byte[] buffer
	) {
		if (ignoreErrors)
		{
			return successResult;
		}

		// Each call makes a full attempt cycle, which may end in reportError.
		return writeBlockWithRetry(
            request,
            startBlock,
            numBlocks,
            buffer
        );
	}


	protected FormatResult writeBlockWithRetry(
		CommandBlock request,
		long startBlock,
		int numBlocks,
		byte[] buffer
	) {
		// senseRetries is set once here, outside the outer loop, so it carries over when the outer
		// loop repeats after a 257 answer. errorRetries restarts each time.
		int errorAction;
		int senseRetries = 0;

		do
		{
			int errorRetries = 0;

			while (true)
			{
				if (isCancelled())
				{
					return cancelledResult;
				}

				// Progress is refreshed before every attempt, retries included.
				showProgress(false);
				// The request is refilled on every pass because sendCommand and the device write
				// status into the same object.
				request.write(startBlock, numBlocks);
				request.setSubCommand(deviceInfo.index);
				request.setData(buffer, sectorSize * numBlocks);

				FormatResult result = sendCommand(request);
				if (shouldStop(result))
				{
					return resolveResult(result);
				}

                // Statuses 0x00 and 0x04 count as success. Status 0x02 is decoded from sense data.
                // Any other status, and a 0x02 with a sense key other than none or medium error,
                // falls to the generic retry below.
                switch (request.getStatus())
                {
                case 0x00:
                case 0x04:
                    // ・成功扱い
                    return successResult;

                case 0x02:
                    // エラー発生
                    SenseData sense = new SenseData(request);
                    byte senseKey   = sense.getSenseKey();

                    if (senseKey == 0x00) // NO SENSE
                    {
                        // ・成功
                        return successResult;
                    }
                    else if (senseKey == 0x03) // MEDIUM ERROR
                    {
                        // With the defaults, a medium error is sent 4 times (the first send and 3
                        // retries) before reportError is asked. continue skips the errorRetries
                        // count.
                        if (senseRetries < maxSenseRetries)
                        {
                            ++senseRetries;
                            continue;
                        }

                        // reportError must answer 1 (cancel), 257 (retry with a fresh medium-error
                        // budget) or 258 (give up, which is reported as cancelled). Any other
                        // value throws.
                        errorAction = handleError(request, startBlock);
                        if (errorAction == 1)
                        {
                            return cancelledResult;
                        }
                        else if (errorAction == 257)
                        {
                            senseRetries = 0;
                            continue;
                        }
                        else if (errorAction == 258)
                        {
                            return cancelledResult;
                        }
                        else
                        {
                            throw new IllegalStateException(
                                "Unexpected return value of onErrorOccurred()=" + errorAction
                            );
                        }
                    }
                    break;

                default:
                    break;
                }

				// その他のエラーは再試行する
				if (errorRetries >= maxRetries)
				{
					// After the first send and maxRetries retries (4 sends by default), the loop
					// leaves to ask reportError.
					break;
				}

				++errorRetries;
			}

			// An answer of 257 restarts the outer loop with a fresh errorRetries count.
			errorAction = handleError(request, startBlock);
			if (errorAction == 1)
			{
				return cancelledResult;
			}
		}
		while (errorAction == 257);

		// Reaching this point means the answer was neither 1 nor 257, so only 258 is accepted.
		if (errorAction != 258)
		{
			throw new IllegalStateException(
                "Unexpected return value of onErrorOccurred()=" + errorAction
            );
		}

		return cancelledResult;
	}


	// --------------------------------------------------------------------
	// デバイスを準備してフォーマットを実行する。
	// --------------------------------------------------------------------
	public FormatResult formatVolume()
	{
		// Resolves objects in order: the device by path, then its command descriptor, then the
		// sector size. Each missing piece logs and returns notFoundResult before any write.
		try
		{
			if (false)
			{
				throw (InterruptedException) null;
			}

			Device device = MountedFile.getDevicePath(devicePath);
			if (device == null)
			{
				log.error("Not found Object(DEV) for [" + devicePath + "].");
				return notFoundResult;
			}

			if ((deviceInfo = device.createDescriptor()) == null)
			{
				log.error("Not found Object(CMDR) for [" + devicePath + "].");
				return notFoundResult;
			}

			// A block size of 0 triggers initialize(), and the size is read again only if
			// initialization returns status 0.
			if (((sectorSize = device.getBlockSize()) == 0)
				&& (device.initialize().getStatus() == 0))
			{
				sectorSize = device.getBlockSize();
			}

			if (sectorSize == 0)
			{
				log.error("Invalid sector size(" + sectorSize + ").");
				return notFoundResult;
			}

			FormatResult result = prepareVolume();
			if (result.isError() || result.isStopped())
			{
				return result;
			}

			// Reached only when prepareVolume gave no error or stop.
			showProgress(true);
			// doFormat's result is returned as it is, without passing through resolveResult.
			return doFormat();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return cancelledResult;
		}
	}


	public boolean shouldStop(FormatResult result)
	{
		// Cancellation is checked before the result, so even a success stops the caller after a
		// cancel.
		if (isCancelled())
		{
			return true;
		}

		return result.isError() || result.isStopped();
	}


	// --------------------------------------------------------------------
	// エラー発生を通知し、その対応を取得する
	// --------------------------------------------------------------------
    public int handleError(CommandBlock request, long startBlock)
	{
		// Passes the current time, the counter's elapsed seconds, the failing request and its
		// start block. writeBlockWithRetry interprets the answer.
		reporting = true;
    	int action = reportError(new Date(), counter.getElapsedSeconds(), request, startBlock);
    	reporting = false;
    	return action;
	}


    /**
     * Polled before every command attempt and write, so returning true stops work at the next
     * attempt.
     */
    protected abstract boolean isCancelled();

    protected abstract FormatResult doFormat();

    /**
     * Called with true once before doFormat, and with false before each write attempt.
     */
    protected abstract void showProgress(boolean reset);

	/**
	 * An error or stop result here ends formatVolume before doFormat runs.
	 */
	public abstract FormatResult prepareVolume();

    /**
     * Must return 1, 257 or 258; writeBlockWithRetry throws IllegalStateException for any other
     * value.
     */
    protected abstract int reportError(
        Date when,
        long elapsedSeconds,
        CommandBlock request,
        long startBlock
    );
}
