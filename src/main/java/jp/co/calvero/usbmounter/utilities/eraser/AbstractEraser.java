/*
 * Erases sectors of a mounted USB block device by sending write command blocks to the device's
 * volume, and defines the job description, progress counter, result codes and option enums that
 * travel with an erase. run calls openDevice to resolve target and sectorSize, then calls the
 * subclass's startErase. That code can use eraseEdges and eraseRange, which split a range into
 * transfer-unit-aligned writes and check each status through checkResponse; a medium error falls
 * back to sector-by-sector eraseWithRetry. sendCommand and sendReadyCheck retry delivery up to
 * retryCount times. The aborted flag (guarded by this object's monitor), the counter and
 * inErrorHandling are shared with the thread that reads progress.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

import app.welranex.MountedFile;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.SenseData;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.TagLogger;
import jp.co.calvero.usbmounter.utilities.DescriptorListAdapter;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.DeviceInfoView;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.JsonPreferences;
import jp.co.calvero.usbmounter.utilities.ProgressTracker;

import org.json.JSONException;

public abstract class AbstractEraser {

    private static final TagLogger logger = new TagLogger("DiskEraser", true, true);

    /**
     * Private and not assigned anywhere in this class, so it stays false and sendCommand sends
     * every write to the device.
     */
    private static boolean limitTransfer = false;

    /**
     * Shared static instances: 1 is success, 90 is cancelled, and 101 and 102 are at or above 100,
     * so isErrorCode treats them as failures.
     */
    protected static final EraseResult resultOk = new EraseResult(1);
    protected static final EraseResult resultCancelled = new EraseResult(90);
    protected static final EraseResult resultNotFound = new EraseResult(101);
    protected static final EraseResult resultTimeout = new EraseResult(102);

    /**
     * Source of the write data: sendCommand passes buffer.array() with length
     * sectorCount*sectorSize, so the array must hold at least transferUnit*sectorSize bytes before
     * eraseRange runs. It is not assigned in this class.
     */
    protected ByteBuffer buffer;
    protected final ExecInfo config;
    protected final ErasureCounter counter;
    protected final CharSequence devicePath;

    /**
     * Null until openDevice succeeds; every send method dereferences target.index and
     * target.volume, so openDevice must run first.
     */
    protected MountedFile.VolumeRef target = null;
    protected int sectorSize = 0;
    /**
     * Largest sector count per write and the alignment boundary used by eraseRange. It is not
     * assigned in this class, and a value of 0 makes the modulo in eraseRange throw
     * ArithmeticException.
     */
    protected int transferUnit = 0;
    /**
     * Delivery attempts in sendCommand, sendReadyCheck and writeSectors, each followed by a 500 ms
     * sleep on failure.
     */
    protected int retryCount = 3;
    /**
     * Medium-error retries of one sector in eraseWithRetry before handleError is asked; with 3, a
     * sector gets four attempts per round.
     */
    protected int maxSenseRetries = 3;
    /**
     * Limit on other failing statuses for one sector in eraseWithRetry; with 3, the fourth such
     * failure returns a 103 result.
     */
    protected int maxErrors = 3;

    /**
     * When true, handleError returns 259 (skip) without asking. It is read and written under this
     * object's monitor.
     */
    private boolean aborted;
    /**
     * Set only while decideErrorAction runs, so ErasureCounter.getRemainingText shows empty text
     * instead of a time estimate during the wait.
     */
    private boolean inErrorHandling = false;

    /**
     * The counter is created with this object as owner. ALL_SKIP starts with aborted set so every
     * medium error is skipped silently, and any other mode throws. A null errorMode throws
     * NullPointerException from the enum switch.
     */
    public AbstractEraser(ExecInfo config) {
        counter = new ErasureCounter(this);
        this.config = config;
        devicePath = config.device.getLabel();
        switch (config.errorMode) {
            case SELECT:
                aborted = false;
                break;
            case ALL_SKIP:
                aborted = true;
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid (ErrorProcedureMode)=" + config.errorMode);
        }
    }

    /**
     * One region to erase, given as a start sector and a sector count. writeTo and the reader
     * constructor must keep the same field order: start, count, file system id, label.
     */
    public static class ExecRange implements Serializable {

        protected long startSector;
        protected long sectorCount;
        protected int fileSystemId;
        protected CharSequence label;

        /**
         * Covers count sectors from sector 0, with no file system id and no label, so isUnsized
         * reports true.
         */
        protected ExecRange(long sectorCount) {
            startSector = 0L;
            this.sectorCount = sectorCount;
            fileSystemId = -1;
            label = null;
        }

        public void writeTo(JsonPreferences.JsonArrayWriter w) {
            w.addLong(startSector);
            w.addLong(sectorCount);
            w.addInt(fileSystemId);
            w.addText(label);
        }

        /**
         * Any read or parse failure is swallowed and returns null.
         */
        public static ExecRange fromReader(JsonPreferences.JsonArrayReader r) {
            try {
                return new ExecRange(r);
            } catch (Exception e) {
                return null;
            }
        }

        private ExecRange(JsonPreferences.JsonArrayReader r) throws JSONException {
            startSector = r.nextLong();
            sectorCount = r.nextLong();
            fileSystemId = r.nextInt();
            label = r.nextString();
        }

        /**
         * Copies a partition's bounds, file system type and volume label.
         */
        protected ExecRange(PartitionInfo r) {
            startSector = r.startSector;
            sectorCount = r.sectorCount;
            fileSystemId = r.fsType;
            label = r.label;
        }

        /**
         * True for ranges made by the count-only constructor, and for any partition whose fsType
         * is -1.
         */
        protected boolean isUnsized() {
            return fileSystemId == -1;
        }

    }

    /**
     * Describes one erase job: title, the device, the chosen method and error mode, and the ranges
     * to erase. It travels as a Serializable intent extra and can be stored as a JSON array.
     */
    public static class ExecInfo implements Serializable {

        /**
         * Text resources that showInfo uses when there are several segments or when the volume
         * label is missing or blank.
         */
        private static LazyString multipleLabel = new LazyString(2131821464);
        private static LazyString capacityFormat = new LazyString(2131821463);
        private static LazyString unknownLabel = new LazyString(2131821750);

        protected DeviceInfo device = null;
        protected final boolean interactive;

        protected CharSequence title;
        protected CharSequence sizeText;
        protected EraseMethod method;
        protected ErrorProcedureMode errorMode;
        protected ArrayList<ExecRange> segments;

        {
            method = EraseMethod.UNKNOWN;
            segments = new ArrayList<ExecRange>();
        }

        /**
         * Builds a non-interactive job and stores it under the fileLabel-prefixed key.
         */
        public static void putNew(CharSequence fileLabel, Intent intent, CharSequence title, DeviceInfo deviceInfo, PartitionInfo[] partitions) {
            ExecInfo info = new ExecInfo(title, deviceInfo, partitions, false);
            info.putInIntent(fileLabel, intent);
        }

        /**
         * Returns null when the extra is absent, or when the device label no longer resolves to a
         * mounted volume, so callers do not start erasing a device that is gone.
         */
        public static ExecInfo fromIntent(CharSequence fileLabel, Intent intent) {
            ExecInfo value = (ExecInfo)intent.getSerializableExtra(fileLabel + "DiskEraser.ExecInfo");
            if (value != null) {
                MountedFile.VolumeRef volRef = MountedFile.resolveSequence(value.device.getLabel());
                if (volRef == null || volRef.volume == null) {
                    value = null;
                }
            }
            return value;
        }

        public static ExecInfo fromReader(JsonPreferences.JsonArrayReader r) {
            try {
                return new ExecInfo(r);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * sizeText is the whole device capacity. A null partitions array gives one range over the
         * whole device; otherwise there is one range per partition. errorMode is not assigned here
         * and must be set before writeTo or before an AbstractEraser is built from this job.
         */
        public ExecInfo(CharSequence phraseTitle, DeviceInfo deviceInfo, PartitionInfo[] partitions, boolean interactive) {
            this.interactive = interactive;
            this.title = phraseTitle;
            this.device = deviceInfo;
            method = EraseMethod.UNKNOWN;
            sizeText = DeviceTool.formatLength((deviceInfo.getSectorCount() * deviceInfo.getSectorSize()));
            if (partitions == null) {
                addSize(deviceInfo.getSectorCount());
            } else {
                for (PartitionInfo each : partitions) {
                    addSegment(each);
                }
            }
        }

        /**
         * Reads in writeTo's order, with the device last. method and errorMode are restored by
         * ordinal, so reordering enum constants changes the meaning of saved data, and a bad
         * ordinal throws, making fromReader return null.
         */
        private ExecInfo(JsonPreferences.JsonArrayReader r) throws JSONException {
            interactive = r.nextBoolean();
            title = r.nextString();
            sizeText = r.nextString();
            method = EraseMethod.values()[r.nextInt()];
            errorMode = ErrorProcedureMode.values()[r.nextInt()];
            final int segmentCount = r.nextInt();
            for (int i = 0; i < segmentCount; ++i) {
                ExecRange seg = ExecRange.fromReader(r);
                segments.add(seg);
            }
            device = DeviceInfo.fromRecord(r);
        }

        public void addSize(long sectorCount) {
            ExecRange seg = new ExecRange(sectorCount);
            segments.add(seg);
        }

        public void addSegment(PartitionInfo partition) {
            ExecRange seg = new ExecRange(partition);
            segments.add(seg);
        }

        /**
         * Capacity rules: with no segments, sizeText is shown. With several segments, the summed
         * size goes through capacityFormat and the file system shows multipleLabel; for example,
         * 1000 + 3000 sectors at 512 bytes gives 2,048,000 bytes. With one unsized segment, the
         * whole device size is shown. With one sized segment, its own size is shown, plus its
         * trimmed label or unknownLabel when the label is null or blank.
         */
        protected void showInfo(Activity activity) {
            activity.setTitle(title);

            DeviceInfoView infoView = new DeviceInfoView(activity);
            infoView.setDevicePath(device.getLabel());
            infoView.setDeviceIcon(device.getIndex());
            infoView.setDeviceType(device.getPath());
            infoView.setDeviceName(device.getDescriptionFor(activity));
            CharSequence capacityText = this.sizeText;
            String fileSystemText = null;
            CharSequence volumeLabelText = null;
            if (segments.size() != 0) {
                if (segments.size() != 1) {
                    long totalSize = getTotalSectors() * device.getSectorSize();
                    capacityText = capacityFormat.format(DeviceTool.formatLength(totalSize));
                    fileSystemText = multipleLabel.getText();
                } else {
                    ExecRange seg = segments.get(0);
                    if (seg.isUnsized()) {
                        capacityText = DeviceTool.formatLength(device.getSectorCount() * device.getSectorSize());
                    } else {
                        capacityText = DeviceTool.formatLength(seg.sectorCount * device.getSectorSize());
                        CharSequence label = seg.label;
                        if (label == null) {
                            volumeLabelText = unknownLabel.getText();
                        } else {
                            volumeLabelText = label.toString().trim();
                            if (volumeLabelText.length() == 0) {
                                volumeLabelText = unknownLabel.getText();
                            }
                        }
                    }
                }
            }
            infoView.setCapacity(capacityText);
            if (fileSystemText != null) {
                infoView.setFileSystemType(fileSystemText);
            }
            if (volumeLabelText != null) {
                infoView.setVolumeLabel(volumeLabelText);
            }
        }

        public CharSequence getMethodName(Context ctx) {
            return ctx.getString(EraseMethod.getLabelRes(method));
        }

        public CharSequence getErrorModeName(Context ctx) {
            return ctx.getString(ErrorProcedureMode.getLabelRes(errorMode));
        }

        /**
         * Sums every range's count; the whole-device range from the count-only constructor
         * contributes the full device sector count.
         */
        public long getTotalSectors() {
            long count = 0L;
            for (ExecRange each : segments) {
                count += each.sectorCount;
            }
            return count;
        }

        /**
         * The key has no dot after fileLabel, unlike the counter's ".DiskEraser.Counter" key, so
         * both extras can sit in one intent.
         */
        public void putInIntent(CharSequence fileLabel, Intent intent) {
            intent.putExtra(fileLabel + "DiskEraser.ExecInfo", this);
        }

        /**
         * Field order must match the JSON constructor. Returns the same writer so calls can be
         * chained.
         */
        public JsonPreferences.JsonArrayWriter writeTo(JsonPreferences.JsonArrayWriter w) {
            w.addBoolean(interactive);
            w.addText(title);
            w.addText(sizeText);
            w.addInt(method.ordinal());
            w.addInt(errorMode.ordinal());
            w.addInt(segments.size());
            for (ExecRange each : segments) {
                each.writeTo(w);
            }
            device.writeTo(w);
            return w;
        }

    }

    /**
     * Progress tracker extended with the current sector, the retry count and the skipped-sector
     * count. Reads and most writes hold this object's monitor because the eraser thread updates it
     * while other code reads it. owner is not restored from a Parcel or JSON, so a restored
     * counter always uses the base remaining-time text.
     */
    public static class ErasureCounter extends ProgressTracker implements Parcelable {

        private AbstractEraser owner = null;
        private long position;
        private long retries;
        private long skipped;

        public static final Parcelable.Creator<ErasureCounter> CREATOR = new Parcelable.Creator<ErasureCounter>() {

            public ErasureCounter createFromParcel(Parcel in) {
                return new ErasureCounter(in);
            }

            public ErasureCounter[] newArray(int size) {
                return new ErasureCounter[size];
            }

        };

        public static ErasureCounter fromReader(JsonPreferences.JsonArrayReader r) {
            try {
                return new ErasureCounter(r);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The base tracker reads its own fields first; the remaining order matches writeTo.
         */
        private ErasureCounter(JsonPreferences.JsonArrayReader r) throws JSONException {
            super(r);
            position = r.nextLong();
            retries = r.nextLong();
            skipped = r.nextLong();
        }

        /**
         * Field order matches writeToParcel.
         */
        private ErasureCounter(Parcel in) {
            super(in);
            position = in.readLong();
            retries = in.readLong();
            skipped = in.readLong();
        }

        /**
         * Returns null when no counter was stored under the fileLabel-prefixed key.
         */
        public static ErasureCounter fromIntent(CharSequence fileLabel, Intent intent) {
            Parcelable parcel = intent.getParcelableExtra(fileLabel + ".DiskEraser.Counter");
            return (ErasureCounter)parcel;
        }

        public static ErasureCounter fromBundle(Bundle bundle) {
            Parcelable parcel = bundle.getParcelable("DiskEraser.Counter");
            return (ErasureCounter)parcel;
        }

        /**
         * Called once per medium-error retry in eraseWithRetry; a nonzero total turns a success
         * code 1 into 2 in EraseResult.getCode.
         */
        public void incrementRetries() {
            synchronized(this) {
                ++retries;
            }
        }

        /**
         * Called when a sector is skipped after handleError returns 259.
         */
        public void incrementSkipped() {
            synchronized(this) {
                ++skipped;
            }
        }

        public long getPosition() {
            synchronized(this) {
                return position;
            }
        }

        public long getSkipped() {
            synchronized(this) {
                return skipped;
            }
        }

        public long getRetries() {
            synchronized(this) {
                return retries;
            }
        }

        /**
         * init(0) also zeroes position, retries and skipped.
         */
        public ErasureCounter(AbstractEraser owner) {
            this.owner = owner;
            this.init(0);
        }

        /**
         * Copies the base tracker state first, then the three counts.
         */
        public void copyFrom(ErasureCounter progress) {
            super.copyFrom(progress);
            position = progress.position;
            retries = progress.retries;
            skipped = progress.skipped;
        }

        public void putInIntent(CharSequence fileLabel, Intent intent) {
            synchronized(this) {
                Parcelable parcel = ErasureCounter.this;
                intent.putExtra(fileLabel + ".DiskEraser.Counter", parcel);
            }
        }

        public Bundle putInBundle(Bundle bundle) {
            synchronized(this) {
                Parcelable parcel = ErasureCounter.this;
                bundle.putParcelable("DiskEraser.Counter", parcel);
            }

            return bundle;
        }

        /**
         * Position and the base update are changed under one lock so a reader never sees one
         * without the other. updateProgress passes its progress index as readSize.
         */
        public void setPosition(long position, long readSize) {
            synchronized(this) {
                this.position = position;
                this.update(readSize);
            }
        }

        public int describeContents() { return 0; }

        /**
         * Returns empty text while the owner waits in decideErrorAction, because that wait says
         * nothing about how long the erase has left.
         */
        public CharSequence getRemainingText() {
            return this.owner != null && AbstractEraser.isInErrorHandling(this.owner) ? ProgressTracker.emptyText.getText() : super.getRemainingText();
        }

        /**
         * Clears the three counts after the base reset; the constructor calls this with 0.
         */
        public void init(long timeLimit) {
            super.init(timeLimit);
            this.position = 0L;
            this.retries = 0L;
            this.skipped = 0L;
        }

        /**
         * Written after the base fields in the order that the JSON constructor reads them.
         */
        public JsonPreferences.JsonArrayWriter writeTo(JsonPreferences.JsonArrayWriter builder) {
            synchronized(this) {
                super.writeTo(builder);
                builder.addLong(this.position);
                builder.addLong(this.retries);
                builder.addLong(this.skipped);
                return builder;
            }
        }

        /**
         * Field order must match the Parcel constructor.
         */
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(this.position);
            dest.writeLong(this.retries);
            dest.writeLong(this.skipped);
        }

    }

    /**
     * Fill pattern choices. UNKNOWN has no text resources, is the default before a choice is made,
     * and is left out of buildOptions. Ordinals are stored in saved jobs.
     */
    public static enum EraseMethod {

        UNKNOWN(0, 0), QUICK(2131821461,
                             2131821462),
        FILL_FF(2131821459, 2131821460),
        FILL_00(2131821457, 2131821458);

        private int titleRes;
        private int summaryRes;

        private EraseMethod(int titleRes, int summaryRes) {
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
        }

        /**
         * The enum constant is stored as the item's tag so fromSelection can cast it back.
         */
        private void addTo(Context ctx, DescriptorListAdapter.DescriptorList destination) {
            destination.addFromResources(
                    this, ctx, titleRes, summaryRes);
        }

        /**
         * Throws ClassCastException if the item's tag is not an EraseMethod.
         */
        public static EraseMethod fromSelection(DescriptorListAdapter.DescriptorItem curItem) {
            return (EraseMethod)curItem.getTag();
        }

        static int getLabelRes(EraseMethod m) {
            return m.titleRes;
        }

        /**
         * Lists the three fill methods in the order QUICK, FILL_FF, FILL_00.
         */
        public static DescriptorListAdapter.DescriptorList buildOptions(Context ctx) {
            DescriptorListAdapter.DescriptorList allOptions =
                    new DescriptorListAdapter.DescriptorList();
            QUICK.addTo(ctx, allOptions);
            FILL_FF.addTo(ctx, allOptions);
            FILL_00.addTo(ctx, allOptions);
            return allOptions;
        }

    }

    /**
     * Result codes: 1 success, 2 success after retries or skips (computed in getCode), 90
     * cancelled, 101 not found, 102 timeout, and 103 for a failed command whose request is kept
     * for display.
     */
    public static class EraseResult {

        private final int code;
        private CommandBlock request;
        private ErasureCounter counter = null;

        public EraseResult(int code) {
            this.code = code;
            this.request = null;
        }

        public EraseResult(CommandBlock req) {
            code = 103;
            request = req;
        }

        /**
         * run uses this to attach the eraser's counter, which getCode, getSkipped, getRetries and
         * toMessage read.
         */
        static void attachCounter(AbstractEraser.EraseResult result, ErasureCounter counter) {
            result.counter = counter;
        }

        /**
         * Inverse of toMessage: arg1 carries the raw code, and obj carries a Bundle with the
         * counter and any failed request.
         */
        public static AbstractEraser.EraseResult fromMessage(Message msg) {
            AbstractEraser.EraseResult result =
                    new AbstractEraser.EraseResult(msg.arg1);
            Bundle bundle = (Bundle)msg.obj;
            if (bundle != null) {
                result.request = (CommandBlock)bundle.getSerializable("ScsiReqBlock");
                result.counter = ErasureCounter.fromBundle(bundle);
            }
            return result;
        }

        public ErasureCounter getCounter() {
            return counter;
        }

        /**
         * Upgrades plain success to 2 when the attached counter shows any skip or retry; for
         * example, code 1 with 2 skipped sectors returns 2. isCancelledCode and isErrorCode still
         * test the raw code.
         */
        public int getCode() {
            if (code == 1 && counter != null && (counter.getSkipped() != 0 || counter.getRetries() != 0)) {
                return 2;
            }
            return code;
        }

        public CommandBlock getRequest() {
            return request;
        }

        /**
         * Throws NullPointerException unless a counter was attached through attachCounter or
         * fromMessage.
         */
        public long getSkipped() {
            return counter.getSkipped();
        }

        public long getRetries() {
            return counter.getRetries();
        }

        public boolean isCancelledCode() {
            return code == 90;
        }

        public boolean isErrorCode() {
            return code >= 100;
        }

        /**
         * Needs an attached counter; the request is added only for 103 results that carry one.
         */
        public void toMessage(Message message) {
            Bundle bundle = new Bundle();
            message.arg1 = code;
            message.obj = bundle;
            counter.putInBundle(bundle);
            if (request != null) {
                bundle.putSerializable("ScsiReqBlock", request);
            }

        }

    }

    /**
     * How medium errors that survive retries are handled: SELECT asks through decideErrorAction
     * each time, and ALL_SKIP starts the eraser aborted so handleError skips every such sector
     * without asking.
     */
    public static enum ErrorProcedureMode {

        SELECT(2131821449, 2131821450),

        ALL_SKIP(2131821447, 2131821448);

        private int titleRes;
        private int summaryRes;

        private ErrorProcedureMode(int titleRes, int summaryRes) {
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
        }

        private void addTo(Context ctx, DescriptorListAdapter.DescriptorList destination) {
            destination.addFromResources(
                    this, ctx, titleRes, summaryRes);
        }

        /**
         * Throws ClassCastException if the item's tag is not an ErrorProcedureMode.
         */
        public static AbstractEraser.ErrorProcedureMode fromSelection(DescriptorListAdapter.DescriptorItem curItem) {
            return (AbstractEraser.ErrorProcedureMode)curItem.getTag();
        }

        static int getLabelRes(ErrorProcedureMode m) {
            return m.titleRes;
        }

        public static DescriptorListAdapter.DescriptorList buildOptions(Context ctx) {
            DescriptorListAdapter.DescriptorList allOptions =
                    new DescriptorListAdapter.DescriptorList();
            SELECT.addTo(ctx, allOptions);
            ALL_SKIP.addTo(ctx, allOptions);
            return allOptions;
        }

    }

    /**
     * Static accessor that lets ErasureCounter read the owner's private flag.
     */
    static boolean isInErrorHandling(AbstractEraser owner) {
        return owner.inErrorHandling;
    }

    // Rewrites the range one sector at a time, retrying and asking how to handle medium errors.
    private EraseResult eraseWithRetry(long sectorIndex, int sectorCount, long progressIndex) {
        // One command block is reused for every single-sector write in this range.
        CommandBlock request = new CommandBlock();
        int sectorOffset = 0;
        // A ready check runs before each sector, so each sector starts after the device has
        // flushed the previous write.
        while (sectorOffset < sectorCount) {
            EraseResult checkStatus = sendReadyCheck();
            if (isFailure(checkStatus)) {
                return resolveResult(checkStatus);
            }
            // Counts failures other than medium errors for the current sector. It is declared
            // outside block_outer, so a 257 retry keeps it, but it restarts at 0 for each new
            // sector.
            int commandPhase = 0;
            block_outer:
            while (true) {
                // Reset each time block_outer restarts, so a 257 retry gets a fresh set of
                // maxSenseRetries attempts.
                int sensePhase = 0;
                block_inner:
                while (true) {
                    waitIfPaused();
                    if (isCancelled()) {
                        return resultCancelled;
                    }
                    updateProgress(sectorIndex, progressIndex, true);
                    EraseResult eraseResult = sendCommand(request, sectorIndex, 1);
                    if (isFailure(eraseResult)) {
                        return resolveResult(eraseResult);
                    }
                    // SCSI status: 0 = GOOD, 2 = CHECK CONDITION, 4 = CONDITION MET
                    switch (request.getStatus()) {
                        case 0:
                        case 4:
                            break block_inner;
                        case 2:
                            SenseData senseData = new SenseData(request);
                            // sense key: 0 = NO SENSE, 3 = MEDIUM ERROR
                            switch (senseData.getSenseKey()) {
                                case 0:
                                    break block_inner;
                                case 3:
                                    // With maxSenseRetries 3, the counts go 0, 1, 2 with a retry
                                    // each, so the fourth medium error on the sector reaches
                                    // handleError.
                                    if (sensePhase < maxSenseRetries) {
                                        counter.incrementRetries();
                                        ++sensePhase;
                                        continue block_inner;
                                    }
                                    int retryAction = handleError(sectorIndex, request, senseData);
                                    // 257 = retry, 259 = skip sector, 1 and 258 = stop
                                    switch (retryAction) {
                                        case 1:
                                        case 258:
                                            return resultCancelled;
                                        case 257:
                                            continue block_outer;
                                        case 259:
                                            // Counts the sector as skipped and moves on to the
                                            // next one.
                                            counter.incrementSkipped();
                                            break block_inner;
                                        default:
                                            throw new IllegalStateException("Unexpected return value of onErrorOccurred()=" + retryAction);
                                    }
                                default:
                                    // Other sense keys are handled like other statuses: the same
                                    // sector is retried until commandPhase reaches maxErrors.
                                    if (commandPhase >= maxErrors) {
                                        return new EraseResult(request);
                                    }
                                    break;
                            }
                            break;
                        default:
                            if (commandPhase >= maxErrors) {
                                return new EraseResult(request);
                            }
                            break;
                    }
                    ++commandPhase;
                }
                // Advances one sector; the break below leaves block_outer and returns to the
                // per-sector loop.
                sectorOffset++;
                sectorIndex++;
                progressIndex += 1;
                break;
            }
        }
        // Final flush after the last sector, so cached writes are confirmed before success is
        // reported.
        EraseResult ready = sendReadyCheck();
        if (isFailure(ready)) {
            return resolveResult(ready);
        }
        return resultOk;
    }

    /**
     * Sends one multi-sector write. GOOD, CONDITION MET and NO SENSE count as success. A medium
     * error redoes the same sectors one at a time through eraseWithRetry, with readCount as its
     * progress index. Anything else returns a 103 result that holds the request.
     */
    private EraseResult checkResponse(CommandBlock request, long startSector, int erasedSectors, long readCount) {
        EraseResult result = sendCommand(request, startSector, erasedSectors);
        if (isFailure(result)) {
            return resolveResult(result);
        }
        switch (request.getStatus()) {
            case 0:
            case 4:
                return resultOk;
            case 2: {
                SenseData sense = new SenseData(request);
                switch (sense.getSenseKey()) {
                    case 0:
                        return resultOk;
                    case 3:
                        return this.eraseWithRetry(startSector, erasedSectors, readCount);
                }
                return new EraseResult(request);
            }
            default: {
                return new EraseResult(request);
            }
        }
    }

    public void setAborted(boolean toAbort) {
        synchronized (this) {
            aborted = toAbort;
        }
    }

    /**
     * Records position and progress on the counter, then lets the subclass publish it; afterRead
     * false marks the report sent before a write.
     */
    protected void updateProgress(long currentSector, long progressIndex, boolean afterRead) {
        counter.setPosition(currentSector, progressIndex);
        notifyProgress(afterRead);
    }

    protected abstract void notifyProgress(boolean afterRead);

    public abstract void beginCycle();

    /**
     * Called before each command so a pause takes effect between writes; the counter's tracker is
     * reset before onWait runs.
     */
    protected void waitIfPaused() {
        if (isPaused()) {
            counter.reset();
            onWait();
        }
    }

    /**
     * Cancellation takes precedence, so a failure that happens while cancelling is reported as 90.
     */
    protected EraseResult resolveResult(EraseResult result) {
        return isCancelled() ? resultCancelled : result;
    }

    protected abstract void onFinished();

    protected EraseResult eraseEdges(long sectorStart, long frontSize, long impactSize, long progressHint) {
        // A front size below 20 is raised to 20 so the first pass never overlaps the 20 head
        // sectors that the second pass writes. Example: frontSize 8 and impactSize 1000 write
        // sectors 20–999 first, then 0–19. A range shorter than 20 sectors is all head.
        long headLength = Math.min(20L, impactSize);
        long firstLength = frontSize < headLength ? headLength : frontSize;
        EraseResult headResult = eraseRange(sectorStart, firstLength, impactSize, progressHint);
        if (this.isFailure(headResult)) {
            return resolveResult(headResult);
        }
        // The second pass reports progress after the impactSize sectors counted by the first pass.
        long progressIndex = progressHint + impactSize;

        EraseResult tailResult = this.eraseRange(sectorStart, 0L, headLength, progressIndex);
        if (isFailure(tailResult)) {
            return resolveResult(tailResult);
        }
        EraseResult readyResult = sendReadyCheck();
        if (isFailure(readyResult)) {
            return resolveResult(readyResult);
        }
        // Final progress points one past the range, at sectorStart + impactSize.
        updateProgress(sectorStart + impactSize, progressIndex, true);

        return resultOk;
    }

    /**
     * rangeStart and positionLimit are offsets from sectorIndex. Example: transferUnit 128,
     * sectorIndex 1000 and limit 1000 first write 24 sectors (1000 % 128 = 104) to reach absolute
     * sector 1024, then write 128 at a time; at offset 984 only 16 sectors remain, so 16 are
     * written.
     */
    protected EraseResult eraseRange(long sectorIndex, long rangeStart, long positionLimit, long progressIndex) {
        int unitCount;
        CommandBlock request = new CommandBlock();
        // The opening report uses afterRead true; the reports inside the loop, made before each
        // write, use false.
        updateProgress(sectorIndex + rangeStart, progressIndex, true);
        while (rangeStart < positionLimit) {
            // write up to the next transfer-unit boundary, or to the end of the range
            unitCount = (positionLimit < transferUnit + rangeStart) ? (int)(positionLimit - rangeStart) : transferUnit - (int)((sectorIndex + rangeStart) % (long)transferUnit);
            waitIfPaused();
            if (isCancelled()) {
                return resultCancelled;
            }
            updateProgress(sectorIndex + rangeStart, progressIndex + rangeStart, false);
            EraseResult resp = this.checkResponse(request, sectorIndex + rangeStart, unitCount, progressIndex + rangeStart);
            if (isFailure(resp)) {
                return resolveResult(resp);
            }
            rangeStart += unitCount;
        }
        return resultOk;
    }

    /**
     * Cancellation is checked before the command is built and again before each delivery attempt.
     * The result only tells whether the command was delivered; callers read the status from
     * request.
     */
    protected EraseResult sendCommand(CommandBlock request, long sectorIndex, int sectorCount) {
        if (isCancelled()) {
            return resultCancelled;
        }
        request.write(sectorIndex, sectorCount);
        request.setSubCommand(target.index);
        // Example: 128 sectors of 512 bytes send the first 65,536 bytes of buffer.
        request.setData(buffer.array(), sectorCount*sectorSize);

        // reports a simulated medium error past sector 74565
        if (limitTransfer && sectorIndex + sectorCount > 74565L) {
            request.setStatusBytes(2, (byte)3, (byte)18, (byte)52);
            return resultOk;
        }
        // True from accept() only means the command was delivered; callers must still read
        // request.getStatus(). Each failed attempt sleeps 500 ms, so with retryCount 3 a timeout
        // costs about 1.5 s of sleeps.
        for (int phase = 0; phase < retryCount; phase++) {
            if (isCancelled()) {
                return resultCancelled;
            }
            if (target.volume.accept(request)) {
                return resultOk;
            }
            DeviceTool.sleepMillis(500L);
        }
        return resultTimeout;
    }

    protected EraseResult sendReadyCheck() {
        // SYNCHRONIZE CACHE (10)
        CommandBlock checkCommand = new CommandBlock(new byte[] {
            0x35, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
        // Sent to the same logical unit index as the writes, with the same retry and 500 ms sleep
        // pattern; failure to deliver gives 102.
        checkCommand.setSubCommand(target.index);
        for (int phase = 0; phase < retryCount; phase++) {
            if (isCancelled()) {
                return resultCancelled;
            }
            if (target.volume.accept(checkCommand)) {
                return resultOk;
            }
            DeviceTool.sleepMillis(500L);
        }
        return resultTimeout;
    }

    /**
     * Writes caller-supplied data instead of buffer. Unlike sendCommand, it does not check
     * cancellation between attempts, and it returns success on delivery without reading the
     * command status.
     */
    protected EraseResult writeSectors(long sectorIndex, int sectorCount, byte[] data) {
        CommandBlock checkCommand = new CommandBlock();
        checkCommand.setSubCommand(target.index);
        checkCommand.write(sectorIndex, sectorCount);
        checkCommand.setData(data, sectorCount * sectorSize);
        for (int phase = 0; phase < retryCount; phase++) {
            if (target.volume.accept(checkCommand)) {
                return resultOk;
            }
            DeviceTool.sleepMillis(500L);
        }
        return resultTimeout;
    }

    protected abstract EraseResult startErase(ErasureCounter progress);

    public boolean isAborted() {
        synchronized (this) {
            return aborted;
        }
    }

    /**
     * Resolves the device by its label, stores its descriptor in target, and reads the block size.
     * If the size is 0, it calls initialize and reads the size again only when initialize returns
     * 0. Every failure returns 101.
     */
    protected EraseResult openDevice(ErasureCounter progress) {
        Device dev = MountedFile.getDevicePath(devicePath);
        if (dev == null) {
            logger.error("Not found Object(DEV) for [" + devicePath + "].");
            return resultNotFound;
        }
        if ((target = dev.createDescriptor()) == null) {
            logger.error("Not found Object(CMDR) for [" + devicePath + "].");
            return resultNotFound;
        }
        if ((sectorSize = dev.getBlockSize()) == 0 &&
                dev.initialize().toInt() == 0) {
            sectorSize = dev.getBlockSize();
        }
        if (sectorSize == 0) {
            logger.error("Invalid sector size(" + sectorSize + ").");
            return resultNotFound;
        }
        return resultOk;
    }

    /**
     * Polled before each command, before each delivery attempt and inside isFailure.
     */
    protected abstract boolean isCancelled();

    /**
     * Cancellation counts as failure even when the command itself succeeded. Code 2 never appears
     * here because this uses the raw code, not getCode.
     */
    protected boolean isFailure(EraseResult result) {
        if (isCancelled()) {
            return true;
        }
        return result.isErrorCode() || result.isCancelledCode();
    }

    /**
     * Checked by waitIfPaused before each write command.
     */
    protected abstract boolean isPaused();

    /**
     * Returns 259 without asking once aborted is set. Otherwise it asks decideErrorAction with the
     * current time and the counter's elapsed seconds, holding inErrorHandling true during the
     * call.
     */
    protected int handleError(long sectorIndex, CommandBlock cmd, SenseData sense) {
        synchronized (this) {
            if (aborted) {
                return 259;
            }
        }
        inErrorHandling = true;
        counter.reset();
        long sinceLast = counter.getElapsedSeconds();
        int result = decideErrorAction(new Date(), sinceLast, cmd, sectorIndex);
        inErrorHandling = false;
        // flag 0x8000 applies the chosen action to all later errors
        if ((result & 32768) != 0) {
            synchronized (this) {
                // -32769 clears bit 0x8000. For example, 0x8000|259 = 33027 becomes 259, which
                // sets aborted so later errors are skipped silently; any other value with the flag
                // throws.
                switch (result &= -32769) {
                    case 259: {
                        aborted = true;
                        return result;
                    }
                }
                throw new IllegalArgumentException("Invalid (selectActionOnError)=" + result);
            }
        }
        return result;
    }

    /**
     * Runs startErase only when openDevice returned no error code. Then it calls onCancelled for
     * code 90 and onFinished for everything else, including open failures. Finally it restarts the
     * counter's timing and attaches the counter to the returned result.
     */
    public EraseResult run(ErasureCounter progress) {
        EraseResult result;
        try {
            // keeps the InterruptedException handler below compilable
            if (false) {
                throw (InterruptedException) null;
            }
            result = openDevice(progress);
            if (!result.isErrorCode()) {
                result = startErase(progress);
            }
        } catch (InterruptedException iex) {
            iex.printStackTrace();
            result = resultCancelled;
        }
        if (result.getCode() == 90) {
            onCancelled();
        } else {
            onFinished();
        }
        counter.markStart();
        EraseResult.attachCounter(result, counter);
        return result;
    }

    /**
     * Publishes a final progress report and then ends through onCancelled.
     */
    protected void finish() {
        notifyProgress(true);
        onCancelled();
    }

    protected abstract void onInit();

    protected abstract void onWait();

    protected abstract void onResume();

    protected abstract void onCancelled();

    /**
     * Must return 1 or 258 (stop), 257 (retry) or 259 (skip); the 0x8000 flag may be added only to
     * 259, or handleError throws.
     */
    protected abstract int decideErrorAction(Date now, long secondInterval, CommandBlock cmd, long sector);
}
