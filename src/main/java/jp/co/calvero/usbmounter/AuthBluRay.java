/*
 * Builds a disc image either from up to several MP4 videos or from a single existing ISO, and can
 * erase the target medium. startProcess shows the options dialog, checks the volume label and
 * output path, and hands the work to AuthProgressRunner, DiscWaitTask and CapacityCheckTask
 * through the handler or new threads. Audio is decoded with MediaCodec into raw 48 kHz stereo PCM
 * and wrapped as WAV, while tsMuxer meta scripts and the native makeM2TS, makeISO and
 * getMP4FileInfo calls produce streams and the image. Worker threads reach the UI only through
 * handler posts, and block on the gate semaphore when they need a dialog's answer. Per-job state
 * lives in fields that beginTask and dismissAndFinish reset through setBusy, after
 * dismissAndFinish has deleted the job's temporary files.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import app.bluray.auth.AuthBluRayIsoImageWriter;
import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import app.welranex.StorageStats;

import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.Parser;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import np.NPFog;

public class AuthBluRay {
    /**
     * Substrings that isValidPath rejects anywhere in an output path; the forward slash is not
     * among them, so ordinary directory paths pass.
     */
    public static final String[] INVALID_CHARS;

    /**
     * Status line of the options dialog; it is bound in startProcess, so it is null until that has
     * run.
     */
    TextView statusText;
    Button eraseButton;
    /**
     * Tracks and meta-script file of the current job; setBusy clears it, and releaseStreams
     * deletes its files first.
     */
    MuxJob job = new MuxJob();
    /**
     * MODE_ALL or MODE_ISO_ONLY, chosen in startProcess from the sources; it picks which dialog
     * field gives the output path and whether releaseStreams deletes anything.
     */
    int mode = 0;
    /**
     * Read by isBusy; set and cleared only through setBusy.
     */
    boolean active = false;
    /**
     * Set when the device manager had no cache directory at construction; startProcess then
     * refuses to run, since workFile was never created.
     */
    boolean storageMissing = false;
    /**
     * Kept so that dismissAndFinish can dismiss the options dialog and drop the reference.
     */
    AlertDialog inputDialog = null;
    AlertDialog confirmDialog = null;

    /**
     * Bit values for flags; the setters below set FLAG_ISO together with their own bit.
     */
    final int FLAG_NONE = 0;
    final int FLAG_ISO = 1;
    final int FLAG_VIDEO = 2;
    final int FLAG_MP4 = 4;
    final int FLAG_AUDIO = 8;
    final int FLAG_ERASE = 16;
    final int FLAG_LARGE = 32768;

    /**
     * Bit set built from the FLAG_ constants; clearFlags resets it, while setBusy does not.
     */
    int flags = 0;
    /**
     * When this or erasing is set, cancelling the options dialog runs configureWriteWithRetry on a
     * new writer before going back.
     */
    boolean needsCleanup = false;
    boolean erasing = false;
    /**
     * Answer that showErrorAndWait returns after the gate opens; setBusy resets it to false.
     */
    boolean result = false;

    /**
     * Values for mode; the code below also compares mode with the literal 0.
     */
    final int MODE_ALL = 0;
    final int MODE_ISO_ONLY = 1;

    private MainActivity activity;
    Context context;
    Handler handler;
    /**
     * Starts with no permits; a thread calling waitForGate blocks until releaseGate,
     * startWriteThread or startEraseThread adds one.
     */
    Semaphore gate;
    /**
     * Work directory taken from the device manager's current cache directory; startProcess shows
     * its path in a hidden field.
     */
    MountedFile workFile;

    static {
        // Loads the native library before any of the native methods below can be called.
        System.loadLibrary("tsmuxerJNI");
        INVALID_CHARS = new String[]{"\\", ":", "*", "?", "'", "\"", "<", ">", "\n"};
    }

    /**
     * The context must be a MainActivity, because the cast throws otherwise; the activity gives
     * both dialogs and the device manager.
     */
    public AuthBluRay(Context context) {
        this.activity = (MainActivity) context;
        this.context = context;
        // The no-argument Handler binds to the constructing thread's looper, so every later post
        // runs on that thread, normally the UI thread.
        this.handler = new Handler();
        this.gate = new Semaphore(0);
        File workDir = this.activity.deviceManager.getCurrentCacheDir();
        if (workDir != null) {
            this.workFile = new MountedFile(workDir.getAbsolutePath());
            return;
        }
        // Reached only when there is no cache directory; workFile stays null and startProcess
        // stops early.
        this.storageMissing = true;
    }

    /**
     * Returns the _data column of the first row matching the query, or null when the resolver
     * gives no cursor or no rows; the cursor is closed in every case.
     */
    public static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider has no _data column, and the
                // finally block still closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Maps a writer status code to a localized message through a 21-entry table, indexed directly
     * by statusCode; a code outside 0 to 20 would throw an index exception.
     */
    private String getErrorMessage(AuthBluRayIsoImageWriter.WriteStatus status) {
        String[] messages = {
                activity.getString(NPFog.d(2135565995)),
                activity.getString(NPFog.d(2135565996)),
                activity.getString(NPFog.d(2135565997)),
                activity.getString(NPFog.d(2135565998)),
                activity.getString(NPFog.d(2135565999)),
                activity.getString(NPFog.d(2135565984)),
                activity.getString(NPFog.d(2135565985)),
                activity.getString(NPFog.d(2135565986)),
                activity.getString(NPFog.d(2135565987)),
                activity.getString(NPFog.d(2135565988)),
                activity.getString(NPFog.d(2135565989)),
                activity.getString(NPFog.d(2135565990)),
                activity.getString(NPFog.d(2135565991)),
                activity.getString(NPFog.d(2135566008)),
                activity.getString(NPFog.d(2135566009)),
                activity.getString(NPFog.d(2135566010)),
                activity.getString(NPFog.d(2135566011)),
                activity.getString(NPFog.d(2135566012)),
                activity.getString(NPFog.d(2135566013)),
                activity.getString(NPFog.d(2135566014)),
                activity.getString(NPFog.d(2135566015))
        };

        int statusCode = status.statusCode;
        String baseMessage = messages[statusCode];

        // Status 3 appends senseData as four bytes from high to low; for example 0x02043000 gives
        // "(02:04/30/00)".
        if (statusCode == 3) {
            return baseMessage + String.format("(%02X:%02X/%02X/%02X)",
                    (status.senseData >> 24) & 0xFF,
                    (status.senseData >> 16) & 0xFF,
                    (status.senseData >> 8) & 0xFF,
                    status.senseData & 0xFF);
        }

        // Every other code except 19 returns the plain message; code 19 appends the message of the
        // exception carried in the status.
        if (statusCode != 19) {
            return baseMessage;
        }

        return baseMessage + String.format("(%s)", status.exception.getMessage());
    }

    /**
     * These static accessors give other classes in the package access to the private activity and
     * private methods of an instance.
     */
    static MainActivity activityOf(AuthBluRay instance) {
        return instance.activity;
    }

    static String errorMessageOf(AuthBluRay instance, AuthBluRayIsoImageWriter.WriteStatus status) {
        return instance.getErrorMessage(status);
    }

    /**
     * Decodes the first audio track of source into raw PCM in output, without a header, and
     * returns 0 on success, -1 when no audio track exists and -2 on any exception.
     */
    private int convertAudioToWav(MountedFile source, MountedFile output, long durationMillis) {
        try {
            OutputStream stream = new BufferedFsOutputStream(output);
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(source.getAbsolutePath());
            MediaCodec codec = null;
            // The first track whose MIME type starts with "audio/" is selected and a decoder is
            // configured from its format; later audio tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString("mime");
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(trackFormat, null, null, 0);
                    break;
                }
            }
            if (codec == null) {
                logMessage("Can't find audio info");
                return -1;
            }
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            long writtenBytes = 0L;
            // Feeding and draining happen in one loop, so the decoder's input never stalls while
            // output waits; the loop ends when an output buffer carries the end-of-stream flag
            // (4).
            do {
                if (!inputDone) {
                    // Waits up to 10000 µs for a free input buffer; a negative index just means
                    // none was free, and the loop goes on draining.
                    int inputIndex = codec.dequeueInputBuffer(10000L);
                    if (inputIndex >= 0) {
                        int sampleSize = extractor.readSampleData(codec.getInputBuffer(inputIndex), 0);
                        // A negative sample size means the extractor is exhausted, so an empty
                        // buffer with the end-of-stream flag is queued once and input stops.
                        if (sampleSize < 0) {
                            // end of stream
                            codec.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outputIndex = codec.dequeueOutputBuffer(info, 10000L);
                // -2 is MediaCodec's output-format-changed code and -1 its try-again-later code;
                // neither carries data, so only other indexes are copied and released.
                if (outputIndex != -2) {
                    if (outputIndex != -1) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                        int length = info.size;
                        byte[] data = new byte[length];
                        outputBuffer.get(data);
                        ((Buffer) outputBuffer).clear();
                        // Buffers of size 0, such as the final end-of-stream one, are released
                        // without writing.
                        if (length > 0) {
                            stream.write(data, 0, length);
                            writtenBytes += (long) length;
                        }
                        codec.releaseOutputBuffer(outputIndex, true);
                    }
                } else {
                    logMessage("New format " + codec.getOutputFormat());
                }
            } while ((info.flags & 4) == 0);
            // 48 kHz, 2 channels, 16 bit: 192 bytes per millisecond
            long writtenMillis = writtenBytes / 192L;
            // writtenMillis assumes 192 bytes per millisecond; for example 960000 decoded bytes
            // count as 5000 ms.
            logMessage("writtenMillisec: " + writtenMillis);
            // With durationMillis 10000 and writtenMillis 5000, the loop writes 5000 × 4 × 48 =
            // 960000 zero bytes, so the PCM reaches the container duration; a duration of 0 skips
            // padding.
            if (durationMillis != 0L && durationMillis > writtenMillis) {
                // pad the rest of the duration with silence
                long missingMillis = durationMillis - writtenMillis;
                byte[] silence = new byte[48];
                for (int i = 0; i < missingMillis; i++) {
                    stream.write(silence);
                    stream.write(silence);
                    stream.write(silence);
                    stream.write(silence);
                }
            }
            stream.flush();
            stream.close();
            codec.stop();
            codec.release();
            extractor.release();
            // The stream is flushed and closed before the codec and extractor are released.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Static bridges that let package classes call the private audio conversion and WAV writer.
     */
    static int runConvertAudioToWav(AuthBluRay instance, MountedFile source, MountedFile output, long durationMillis) {
        return instance.convertAudioToWav(source, output, durationMillis);
    }

    static void runWriteWavFile(AuthBluRay instance, MountedFile pcmFile, MountedFile wavFile) throws IOException {
        instance.writeWavFile(pcmFile, wavFile);
    }

    // Wraps raw 48 kHz stereo 16 bit PCM data into a WAV file
    private void writeWavFile(MountedFile pcmFile, MountedFile wavFile) throws IOException {
        // The PCM length sets both header size fields; for a 960000-byte PCM file the RIFF size is
        // 960036 (data plus the 36 header bytes after it) and the data size is 960000.
        int remaining = (int) pcmFile.length();
        MountedFileInputStream input = null;
        BufferedFsOutputStream output = null;
        try {
            output = new BufferedFsOutputStream(wavFile);
            writeAscii(output, "RIFF");
            writeIntLE(output, remaining + 36);
            writeAscii(output, "WAVE");
            writeAscii(output, "fmt ");
            // The fmt chunk is 16 bytes: format 1 (PCM), 2 channels, 48000 Hz, 192000 bytes per
            // second (48000 × 4), block align 4 (2 channels × 2 bytes), 16 bits per sample.
            writeIntLE(output, 16);
            writeShortLE(output, (short) 1);
            writeShortLE(output, (short) 2);
            writeIntLE(output, 48000);
            writeIntLE(output, 192000);
            writeShortLE(output, (short) 4);
            writeShortLE(output, (short) 16);
            writeAscii(output, "data");
            writeIntLE(output, remaining);
            byte[] buffer = new byte[65536];
            input = new MountedFileInputStream(pcmFile);
            // Copies in 64 KiB blocks until the header's byte count is written or the input ends
            // early.
            while (remaining > 0) {
                int read = input.read(buffer, 0, 65536);
                if (read == -1) {
                    break;
                }
                remaining -= read;
                output.write(buffer, 0, read);
            }
        } finally {
            // Input and output are each closed only if they were opened, so a failure while
            // creating the output stream does not touch a null input.
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Native counterpart called through getTsMuxerFileInfo; it fills the caller's byte and long
     * arrays and returns a status.
     */
    private static native int getMP4FileInfo(String path, byte[] b, long[] result);

    /**
     * Writes the value as four little-endian bytes, using only the low 8 bits of each write; 48000
     * (0x0000BB80) becomes 80 BB 00 00.
     */
    private void writeIntLE(BufferedFsOutputStream output, int value) {
        output.write(value);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Writes the low two bytes of value, least significant first.
     */
    private void writeShortLE(BufferedFsOutputStream output, short value) {
        output.write(value);
        output.write(value >> 8);
    }

    /**
     * Writes the low byte of each char, so the text is expected to be plain ASCII, such as the
     * four-letter chunk tags.
     */
    private void writeAscii(BufferedFsOutputStream output, String text) {
        for (int i = 0; i < text.length(); i++) {
            output.write(text.charAt(i));
        }
    }

    private static native int makeISO(String inputDir, String outputISO);

    private static native int makeM2TS(String inputDir, String outputM2TS);

    /**
     * Only the first file is checked, so an empty array throws; the answer comes from
     * DeviceTool.isSpecialPath.
     */
    boolean isReadOnlySource(MountedFile[] files) {
        if (DeviceTool.isSpecialPath(files[0].getAbsolutePath())) {
            return true;
        }
        return false;
    }

    /**
     * Exact float comparison, so only an fps stored as exactly 29.97F matches.
     */
    boolean is2997Fps(MediaInfo info) {
        return info.video.fps == 29.97F;
    }

    /**
     * Accepts any fps in the closed range 29.99 to 30.0, so readMp4Info's truncated rates of 29.99
     * and 30.0 both count as 30.
     */
    boolean is30Fps(MediaInfo info) {
        float fps = info.video.fps;
        return 30.0F >= fps && fps >= 29.99F;
    }

    /**
     * Compares bare file names, not paths, so two "a.mp4" files from different folders count as
     * duplicates; an empty or one-element array returns false.
     */
    boolean hasDuplicateNames(MountedFile[] files) {
        for (int i = 0; i < files.length; i++) {
            for (int j = 0; j < files.length; j++) {
                if (i != j && files[i].getName().equals(files[j].getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two rates match when both fall in the 30 band, both are exactly 29.97, or, when the first is
     * neither, they are exactly equal; a 30-band first against a 29.97 second is false.
     */
    boolean isSameFrameRate(MediaInfo first, MediaInfo second) {
        if (is30Fps(first)) {
            if (is30Fps(second)) {
                return true;
            }
        } else if (is2997Fps(first)) {
            if (is2997Fps(second)) {
                return true;
            }
        } else if (first.video.fps == second.video.fps) {
            return true;
        }
        return false;
    }

    /**
     * True only when FLAG_ISO is the sole bit set, meaning none of the other setters has run since
     * clearFlags.
     */
    boolean isIsoFlagOnly() {
        return flags == 1;
    }

    /**
     * Rejects the path if any INVALID_CHARS entry occurs anywhere in it; "/sdcard/BDMV.iso"
     * passes, while anything containing a colon or backslash fails.
     */
    boolean isValidPath(String path) {
        for (String str : INVALID_CHARS) {
            // Entries are matched as substrings.
            if (path.indexOf(str) != -1) {
                return false;
            }
        }
        return true;
    }

    boolean hasAudioFlag() {
        return (flags & 8) != 0;
    }

    void logMessage(String message) {
        DeviceTool.logDebug("AuthBluRay", message);
    }

    /**
     * Keeps non-directory entries whose extension is "mp4" in any case, in the order given; it
     * returns null rather than an empty array when none match.
     */
    MountedFile[] collectMp4Files(String[] paths) {
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            MountedFile file = new MountedFile(paths[i]);
            if (!file.isDirectory() && DeviceTool.getFileExtension(file.getName()).equalsIgnoreCase("mp4")) {
                list.add(file);
            }
        }
        if (list.size() != 0) {
            MountedFile[] files = new MountedFile[list.size()];
            for (int i = 0; i < list.size(); i++) {
                files[i] = (MountedFile) list.get(i);
            }
            return files;
        }
        return null;
    }

    void resolveUriPath(Uri uri) {
        getPathFromUri(this.context, uri);
    }

    /**
     * Adds one permit so that a thread blocked in waitForGate can go on.
     */
    void releaseGate() {
        this.gate.release();
    }

    /**
     * Non-cancelable prompt: the positive button starts a purchase, the neutral button continues
     * as an unlicensed run with the trial limits of startProcess, and the negative button only
     * closes.
     */
    public void showPurchaseDialog(Parser parser, String title, MountedFile file, String[] sources, int option) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setCancelable(false);
        builder.setTitle(2131820914);
        builder.setMessage(2131821106);
        builder.setPositiveButton(2131821964, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BillingInfo.AuthBluray.purchase(AuthBluRay.activityOf(AuthBluRay.this));
            }
        });
        builder.setNegativeButton(2131821216, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton(2131821107, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuthBluRay.this.startProcess(parser, title, file, sources, option, false);
            }
        });
        builder.show();
    }

    /**
     * Sets FLAG_ISO and FLAG_VIDEO (3); each setter here also sets FLAG_ISO, so after any of them
     * isIsoFlagOnly is false unless only setIsoFlag ran.
     */
    void setVideoFlag() {
        flags |= 3;
    }

    /**
     * Sets FLAG_LARGE and FLAG_ISO (0x8001).
     */
    void setLargeFlag() {
        flags |= 0x8001;
    }

    void setIsoFlag() {
        flags |= 1;
    }

    /**
     * Sets FLAG_MP4 and FLAG_ISO (5).
     */
    void setMp4Flag() {
        flags |= 5;
    }

    /**
     * Sets FLAG_ERASE and FLAG_ISO (0x11).
     */
    void setEraseFlag() {
        flags |= 0x11;
    }

    /**
     * Sets FLAG_AUDIO and FLAG_ISO (9).
     */
    void setAudioFlag() {
        flags |= 9;
    }

    /**
     * Marks the instance busy, which also clears per-job state, and then notifies the activity.
     */
    void beginTask() {
        setBusy(true);
        activity.onAuthStarted();
    }

    /**
     * Both text setters post to the handler, so worker threads may call them; the text changes
     * only when the handler's thread runs the post.
     */
    void setTextFromResource(final TextView textView, final int resId) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String text = AuthBluRay.this.context.getString(resId);
                textView.setText(text);
            }
        });
    }

    void setTextOnUi(final TextView textView, final String text) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    /**
     * An interrupt ends the sleep early and is swallowed.
     */
    void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Blocks for one gate permit; if interrupted, it returns without a permit and without error.
     */
    void waitForGate() {
        try {
            this.gate.acquire();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Turns a content or file Uri into a filesystem path for the three known document providers,
     * plain content Uris and file Uris, and returns null for anything else.
     */
    public String getPathFromUri(Context context, Uri uri) {
        Log.e("AuthBluRay", "uri:" + uri.getAuthority());
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // External-storage document ids look like "volume:relative/path";
            // "primary:Movies/a.mp4" maps under the external storage directory, any other volume
            // under /storage/<volume>/. An id without a colon would throw on split[1].
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + type + "/" + split[1];
            }
            // Download document ids are looked up by number in public downloads; a non-numeric id
            // returns null instead of throwing.
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                long downloadId;
                try {
                    downloadId = Long.parseLong(documentId);
                } catch (NumberFormatException e) {
                    return null;
                }
                return queryDataPath(context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                downloadId), null, null);
            }
            // Media document ids such as "video:42" are looked up by their number part as _id in
            // the external Files table, whatever the prefix.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = MediaStore.Files.getContentUri("external");
                return queryDataPath(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else {
            // A non-document content Uri is queried directly for _data, while a file Uri already
            // holds its path.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return queryDataPath(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    // Writes the tsMuxer meta file that joins all tracks into one Blu-ray structure
    boolean writeMuxScript(MuxJob muxJob) {
        // Writes the meta script for the whole job into muxJob.input; it returns false if the file
        // cannot be opened or any write, flush, sync or close fails.
        BufferedFsOutputStream output;
        boolean failed;
        try {
            output = new BufferedFsOutputStream(muxJob.input);
            // failed starts true and is cleared only after the full script is written, so an
            // IOException in the write leaves the result false.
            failed = true;
        } catch (FileNotFoundException e) {
            return false;
        }
        try {
            // The label, when non-empty, is quoted into the MUXOPT line; an empty label omits the
            // option altogether.
            String options = muxJob.label.length() != 0
                    ? String.format("MUXOPT --no-pcr-on-video-pid --new-audio-pes --hdmv-descriptors --blu-ray-v3 --label=\"%s\" --vbr  --auto-chapters=5 --vbv-len=500\n",
                    muxJob.label)
                    : "MUXOPT --no-pcr-on-video-pid --new-audio-pes --hdmv-descriptors --blu-ray-v3 --vbr  --auto-chapters=5 --vbv-len=500\n";
            String sources = "";
            // Joins each track's videoFile path in quotes with '+', for example
            // "\"/w/a\"+\"/w/b\"", so the tracks are muxed in list order as one stream.
            for (int i = 0; i < muxJob.items.size(); i++) {
                String source = String.format("\"%s\"", ((MuxTrack) muxJob.items.get(i)).videoFile.getAbsolutePath());
                if (i != 0) {
                    sources = sources + "+";
                }
                sources = sources + source;
            }
            // The video line takes its fps from the first track only, so items must be non-empty;
            // the same joined source list feeds the A_LPCM line.
            output.write((options + String.format("V_MPEG4/ISO/AVC, %s, fps=%s, insertSEI, contSPS, track=4113, lang=eng\n", sources,
                    Float.toString(((MuxTrack) muxJob.items.get(0)).info.fps)) + String.format("A_LPCM, %s, track=4352", sources)).getBytes());
            failed = false;
        } catch (IOException e) {
        }
        // The data is flushed and fsynced before closing, so it is on storage before the native
        // muxer reads the script.
        try {
            output.flush();
            FileDescriptor descriptor = output.getFD();
            if (descriptor != null) {
                descriptor.sync();
            }
            output.close();
        } catch (IOException e) {
            failed = true;
        }
        return !failed;
    }

    // Writes the tsMuxer meta file for a single track
    boolean writeTrackScript(MuxTrack track) {
        // Writes a per-track meta script into track.outputFile, pairing the track's source video
        // (by info.trackId) with its audioFile as LPCM; it returns false on any open, write, sync
        // or close failure.
        BufferedFsOutputStream output;
        boolean failed;
        try {
            output = new BufferedFsOutputStream(track.outputFile);
            failed = true;
        } catch (FileNotFoundException e) {
            return false;
        }
        try {
            String fps = Float.toString(track.info.fps);
            output.write(("MUXOPT --no-pcr-on-video-pid --new-audio-pes --hdmv-descriptors --vbr  --vbv-len=500\n"
                    + String.format("V_MPEG4/ISO/AVC, \"%s\", fps=%s, insertSEI, contSPS, track=%d, lang=eng\n",
                    track.sourceFile.getAbsolutePath(), fps, track.info.trackId)
                    + String.format("A_LPCM, \"%s\"\n", track.audioFile.getAbsolutePath())).getBytes());
            failed = false;
        } catch (IOException e) {
        }
        try {
            output.flush();
            FileDescriptor descriptor = output.getFD();
            if (descriptor != null) {
                descriptor.sync();
            }
            output.close();
        } catch (IOException e) {
            failed = true;
        }
        return !failed;
    }

    /**
     * Posts a confirmation dialog and blocks until a gate permit arrives, then returns result; it
     * must run on a worker thread, because blocking the handler's own thread would keep the posted
     * dialog from ever showing.
     */
    boolean showErrorAndWait(int titleResId, String message) {
        this.handler.post(new ConfirmDialogRunner(this, message, titleResId));
        waitForGate();
        return this.result;
    }

    /**
     * Parses the MP4 with mp4parser and fills info from its video and sound tracks; it returns
     * true only if both kinds were found, and false on an IOException.
     */
    public boolean readMp4Info(MountedFile file, MediaInfo info) {
        logMessage("mp4parser_getMP4FileInfo");
        boolean hasVideo = false;
        boolean hasAudio = false;
        Movie movie;
        try {
            movie = MovieCreator.build(file.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; i < movie.getTracks().size(); i++) {
            Track track = movie.getTracks().get(i);
            // When there are several tracks of a kind, each later one overwrites the fields of the
            // earlier one.
            if (track.getHandler().equals("vide")) {
                TrackMetaData metaData = track.getTrackMetaData();
                long timescale = metaData.getTimescale();
                // Duration in microseconds: with timescale 90000 and 900000 units it is 1e7 µs;
                // 250 samples then give 1e6 / (1e7 / 250) = 25 fps.
                float duration = track.getDuration() * 1000.0F * 1000.0F / timescale;
                int frameCount = track.getSamples().size();
                float frameRate = 1E06F / (duration / frameCount);
                logMessage("frameRate: " + frameRate);
                // Copies of the rate rounded to 2 and to 3 decimals are kept besides the raw
                // value.
                float frameRateRounded2 = Math.round(frameRate * 100.0F) / 100.0F;
                float frameRateRounded3 = Math.round(frameRate * 1000.0F) / 1000.0F;
                VideoInfo video = info.video;
                video.duration = duration;
                video.frameCount = frameCount;
                video.frameRate = frameRate;
                video.frameRateRounded2 = frameRateRounded2;
                video.frameRateRounded3 = frameRateRounded3;
                // fps is the 3-decimal rate truncated, not rounded, to 2 decimals, which is what
                // is30Fps and is2997Fps compare.
                video.fps = (int) (frameRateRounded3 * 100.0F) / 100.0F;
                video.width = (int) metaData.getWidth();
                info.video.height = (int) metaData.getHeight();
                hasVideo = true;
            } else if (track.getHandler().equals("soun")) {
                long timescale = track.getTrackMetaData().getTimescale();
                // The sound track's timescale is stored as its sample rate.
                info.audio.sampleRate = (int) timescale;
                hasAudio = true;
            }
        }
        return hasVideo && hasAudio;
    }

    /**
     * Deletes the job's temporary files only in MODE_ALL; it expects the meta file and every
     * track's four files to be set, since a null track file would throw.
     */
    void releaseStreams() {
        if (mode == 0) {
            MountedFile input = job.input;
            if (input != null) {
                input.delete();
            }
            for (int i = 0; i < job.items.size(); i++) {
                ((MuxTrack) job.items.get(i)).videoFile.delete();
                ((MuxTrack) job.items.get(i)).dirFile.delete();
                ((MuxTrack) job.items.get(i)).audioFile.delete();
                ((MuxTrack) job.items.get(i)).outputFile.delete();
            }
        }
    }

    /**
     * Edits the two stored options; the positive listener is attached after show(), when getButton
     * returns the button, and it saves both checkboxes before dismissing, while cancel saves
     * nothing.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View layout = LayoutInflater.from(this.activity).inflate(NPFog.d(2136418118), null);

        builder.setView(layout);
        builder.setTitle(2131820926);

        CheckBox audioOption1 = (CheckBox) layout.findViewById(NPFog.d(2136090392));
        audioOption1.setChecked(Settings.getBdOption1(this.context));

        CheckBox audioOption2 = (CheckBox) layout.findViewById(NPFog.d(2136090374));
        audioOption2.setChecked(Settings.getBdOption2(this.context));

        builder.setPositiveButton(2131821774, null);
        builder.setNegativeButton(2131821216, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
            }
        });

        AlertDialog alertDialog = builder.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        boolean option1Checked = audioOption1.isChecked();
                        Settings.setBdOption1(AuthBluRay.this.context, option1Checked);
                        boolean option2Checked = audioOption2.isChecked();
                        Settings.setBdOption2(AuthBluRay.this.context, option2Checked);
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * Logs the call and forwards to the native getMP4FileInfo, returning its status unchanged.
     */
    int getTsMuxerFileInfo(MountedFile file, byte[] data, long[] values) {
        logMessage("tsmuxer_getMP4FileInfo");
        return getMP4FileInfo(file.getAbsolutePath(), data, values);
    }

    void goBack() {
        dismissAndFinish();
    }

    /**
     * Forwards to the native makeISO and logs its return code, which is passed back unchanged.
     */
    int makeIsoFile(MountedFile inputDir, MountedFile outputIso) {
        logMessage("tsmuxer_makeISO");
        int makeISOResult = makeISO(inputDir.getAbsolutePath(), outputIso.getAbsolutePath());
        logMessage("makeISO: " + makeISOResult);
        return makeISOResult;
    }

    /**
     * Error dialogs are posted, so worker threads can call them; the single non-cancelable button
     * ends the job through dismissAndFinish.
     */
    void showErrorResource(int resId) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(AuthBluRay.this.context)
                        .setTitle(2131820914)
                        .setMessage(AuthBluRay.this.context.getString(resId))
                        .setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                AuthBluRay.this.dismissAndFinish();
                            }
                        }).setCancelable(false)
                        .show();
            }
        });
    }

    int makeM2TSFile(MountedFile input, MountedFile output) {
        return makeM2TS(input.getAbsolutePath(), output.getAbsolutePath());
    }

    void showError(String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(AuthBluRay.this.context)
                        .setTitle(2131820914)
                        .setMessage(message)
                        .setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AuthBluRay.this.dismissAndFinish();
                            }
                        }).setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * With an error, shows a fixed error message and ends the job when the dialog is confirmed;
     * without one, it ends the job at once.
     */
    void finishOrShowError(boolean isError) {
        if (isError) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    String message = AuthBluRay.this.context.getString(NPFog.d(2135566001));
                    new AlertDialog.Builder(AuthBluRay.this.context)
                            .setTitle(2131820914)
                            .setMessage(message)
                            .setPositiveButton(2131821774, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AuthBluRay.this.dismissAndFinish();
                                }
                            }).setCancelable(false)
                            .show();
                }
            });
            return;
        }
        dismissAndFinish();
    }

    /**
     * Posted to the handler, so any thread may call it; it deletes the job files, closes both
     * dialogs, resets state and notifies the activity.
     */
    void dismissAndFinish() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // releaseStreams must run before setBusy, because setBusy clears job and its track
                // references.
                AuthBluRay.this.releaseStreams();
                Dialog confirm = AuthBluRay.this.confirmDialog;
                if (confirm != null) {
                    if (confirm.isShowing()) {
                        AuthBluRay.this.confirmDialog.dismiss();
                    }
                    AuthBluRay.this.confirmDialog = null;
                }
                Dialog input = AuthBluRay.this.inputDialog;
                if (input != null) {
                    if (input.isShowing()) {
                        AuthBluRay.this.inputDialog.dismiss();
                    }
                    AuthBluRay.this.inputDialog = null;
                }
                AuthBluRay.this.setBusy(false);
                AuthBluRay.activityOf(AuthBluRay.this).onAuthFinished();
            }
        });
    }

    /**
     * Sets up and shows the options dialog; licensed only lifts the trial limits. The Start
     * button's checks run before enqueueJob, and a disc wait thread starts as soon as the dialog
     * is up.
     */
    public void startProcess(Parser parser, String title, MountedFile file, String[] sources, int option, boolean licensed) {
        // Stops before beginTask if the cache directory was missing, so the busy state is not
        // entered.
        if (storageMissing) {
            DeviceTool.showMessage(this.activity, 2131820941);
            return;
        }
        beginTask();

        // Without a license only up to three small files are accepted
        boolean disableStart;
        // Unlicensed runs accept 1 to 3 sources, none a directory and none over 104857600 bytes
        // (100 MiB); two files of 50 MB and 120 MB disable Start.
        if (!licensed) {
            if (sources.length > 3 || sources.length == 0) {
                disableStart = true;
            } else {
                disableStart = false;
                for (int i = 0; i < sources.length; i++) {
                    MountedFile source = new MountedFile(sources[i]);
                    if (source.isDirectory() || source.length() > 104857600L) {
                        disableStart = true;
                    }
                }
            }
        } else {
            disableStart = false;
        }

        this.mode = MODE_ALL;
        String isoPath;
        // A single source with an "iso" extension switches to MODE_ISO_ONLY, which is always
        // disabled without a license.
        if (sources.length == 1 && DeviceTool.getFileExtension(sources[0]).equalsIgnoreCase("iso")) {
            this.mode = MODE_ISO_ONLY;
            isoPath = sources[0];
            if (!licensed) {
                disableStart = true;
            }
        } else {
            isoPath = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(false);
        View layout = LayoutInflater.from(this.activity).inflate(NPFog.d(2136418137), null);

        ((TextView) layout.findViewById(NPFog.d(2136090391))).setText(title);

        this.statusText = (TextView) layout.findViewById(NPFog.d(2136090390));
        this.statusText.setText("");

        ((Button) layout.findViewById(NPFog.d(2136090389))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthBluRay.this.startWriteThread(parser);
            }
        });

        this.eraseButton = (Button) layout.findViewById(NPFog.d(2136090393));
        this.eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthBluRay.this.logMessage("click erase media");
                AuthBluRay.this.erasing = true;
                AuthBluRay.this.confirmErase(parser);
            }
        });

        RadioButton sdCardButton = (RadioButton) layout.findViewById(NPFog.d(2136090397));
        TextView sdLabel = (TextView) layout.findViewById(NPFog.d(2136090398));
        if (this.mode == MODE_ISO_ONLY) {
            sdCardButton.setChecked(false);
            sdCardButton.setEnabled(false);
            sdLabel.setEnabled(false);
        } else {
            sdCardButton.setChecked(true);
            sdCardButton.setEnabled(true);
            sdLabel.setEnabled(true);
        }

        TextView titleLabel = (TextView) layout.findViewById(NPFog.d(2136090607));
        EditText titleInput = (EditText) layout.findViewById(NPFog.d(2136090606));
        titleInput.setText(2131820924);

        TextView outputLabel = (TextView) layout.findViewById(NPFog.d(2136090385));
        EditText outputInput = (EditText) layout.findViewById(NPFog.d(2136090384));

        // The default output in MODE_ALL is BDMV.iso inside file's path for option 0, otherwise at
        // the external storage root; MODE_ISO_ONLY leaves this field empty.
        if (this.mode == MODE_ALL) {
            if (option == 0) {
                outputInput.setText(getIsoPath(file));
            } else {
                outputInput.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BDMV.iso");
            }
        }

        EditText workDirInput = (EditText) layout.findViewById(NPFog.d(2136090601));
        workDirInput.setText(this.workFile.getAbsolutePath());

        TextView workDirLabel = (TextView) layout.findViewById(NPFog.d(2136090602));
        workDirLabel.setEnabled(true);
        // The work directory row is made visible-off while its enabled state is still set by mode
        // below.
        workDirLabel.setVisibility(View.GONE);
        workDirInput.setVisibility(View.GONE);

        RadioButton directInputButton = (RadioButton) layout.findViewById(NPFog.d(2136090604));
        TextView directInputLabel = (TextView) layout.findViewById(NPFog.d(2136090605));
        if (this.mode == MODE_ISO_ONLY) {
            directInputButton.setEnabled(true);
            directInputButton.setChecked(true);
            directInputLabel.setEnabled(true);
        } else {
            directInputButton.setEnabled(false);
            directInputButton.setChecked(false);
            directInputLabel.setEnabled(false);
        }

        TextView fileNameLabel = (TextView) layout.findViewById(NPFog.d(2136090387));
        fileNameLabel.setEnabled(false);
        EditText fileNameInput = (EditText) layout.findViewById(NPFog.d(2136090386));
        fileNameInput.setEnabled(false);
        // In MODE_ISO_ONLY only the file name field, prefilled with the ISO path, is editable; the
        // title field keeps its preset text, so the label check on Start still passes.
        if (this.mode == MODE_ISO_ONLY) {
            fileNameLabel.setEnabled(true);
            fileNameInput.setEnabled(true);
            fileNameInput.setText(isoPath);
            titleLabel.setEnabled(false);
            titleInput.setEnabled(false);
            outputLabel.setEnabled(false);
            outputInput.setEnabled(false);
            workDirLabel.setEnabled(false);
            workDirInput.setEnabled(false);
        } else {
            outputLabel.setEnabled(true);
            outputInput.setEnabled(true);
            fileNameLabel.setEnabled(false);
            fileNameInput.setEnabled(false);
            titleLabel.setEnabled(true);
            titleInput.setEnabled(true);
            workDirLabel.setEnabled(true);
            workDirInput.setEnabled(true);
        }

        View mediaSizeLabel = (TextView) layout.findViewById(NPFog.d(2136090592));
        // The media size notice is hidden for licensed runs.
        if (licensed) {
            mediaSizeLabel.setVisibility(View.GONE);
        }

        builder.setView(layout);
        builder.setPositiveButton(2131820942, null);
        builder.setNegativeButton(2131821216, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling after an erase was started or cleanup was flagged reconfigures the
                // drive through a fresh writer before going back.
                if (AuthBluRay.this.needsCleanup || AuthBluRay.this.erasing) {
                    new AuthBluRayIsoImageWriter(parser).configureWriteWithRetry();
                }
                AuthBluRay.this.goBack();
            }
        });
        builder.setNeutralButton(2131821358, null);

        // The positive button gets its listener after show(), so failed checks leave the dialog
        // open instead of dismissing it.
        this.inputDialog = builder.show();
        View positiveButton = this.inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (disableStart) {
            positiveButton.setEnabled(false);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String volumeName = titleInput.getText().toString();
                AuthBluRay.this.logMessage("Volume LABEL:" + volumeName);
                // Checks run in order: a non-empty volume label, a non-empty output path, then
                // isValidPath; each failure shows a message and returns.
                if (volumeName.length() == 0) {
                    DeviceTool.showMessage(AuthBluRay.activityOf(AuthBluRay.this), 2131820992);
                    return;
                }

                // MODE_ALL takes the path from the output field, MODE_ISO_ONLY from the file name
                // field.
                String outputPath = AuthBluRay.this.mode == 0
                        ? outputInput.getText().toString()
                        : fileNameInput.getText().toString();

                if (outputPath.length() == 0) {
                    DeviceTool.showMessage(AuthBluRay.activityOf(AuthBluRay.this), 2131820955);
                    return;
                }

                if (!AuthBluRay.this.isValidPath(outputPath)) {
                    DeviceTool.showMessage(AuthBluRay.activityOf(AuthBluRay.this), 2131820954);
                    return;
                }

                // The activity is notified again before enqueueJob, which always passes false for
                // licensed.
                AuthBluRay.activityOf(AuthBluRay.this).onAuthStarted();
                AuthBluRay.this.enqueueJob(parser, file, sources, outputPath, option, false, volumeName);
            }
        });

        this.inputDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AuthBluRay.this.showSettingsDialog();
                    }
                });
        // Starts the disc wait at once, with the options dialog already showing; the dialog's
        // other button repeats this.
        startWriteThread(parser);
    }

    /**
     * Posts an AuthProgressRunner with every argument, so the job starts on the handler's thread
     * after the current click handler returns.
     */
    public void enqueueJob(Parser parser, MountedFile file, String[] sources, String outputPath, int option, boolean licensed, String volumeName) {
        this.handler.post(new AuthProgressRunner(this, sources, file, outputPath, volumeName, option, parser, licensed));
    }

    /**
     * Shows a non-cancelable spinner, adds one gate permit, then starts DiscWaitTask on a new
     * thread with that dialog; a null parser also clears the status text.
     */
    public void startWriteThread(Parser parser) {
        if (parser == null) {
            this.statusText.setText("");
        }
        ProgressDialog progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(this.context.getString(NPFog.d(2135565851)));
        progressDialog.setProgressStyle(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        this.gate.release();

        new Thread(new DiscWaitTask(this, parser, progressDialog)).start();
    }

    /**
     * The positive button notifies the activity and starts the erase thread; the negative button
     * does nothing, which leaves erasing set by the caller.
     */
    public void confirmErase(Parser parser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(2131820914);
        builder.setCancelable(false);
        builder.setMessage(2131820918);

        builder.setPositiveButton(2131820936, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuthBluRay.activityOf(AuthBluRay.this).onAuthStarted();
                AuthBluRay.this.startEraseThread(parser);
            }
        });
        builder.setNegativeButton(2131821216, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Same pattern as startWriteThread: a spinner, one gate permit, then CapacityCheckTask on a
     * new thread.
     */
    public void startEraseThread(Parser parser) {
        ProgressDialog progress = new ProgressDialog(this.context);
        progress.setMessage(this.context.getString(NPFog.d(2135566052)));
        progress.setProgressStyle(0);
        progress.setCancelable(false);
        progress.show();

        this.gate.release();

        new Thread(new CapacityCheckTask(this, parser, progress)).start();
    }

    /**
     * Returns the inverse of the stored option, so key 0 is true while the first box is unchecked;
     * any other key is false.
     */
    boolean isSettingEnabled(int key) {
        switch (key) {
            case 0:
                return !Settings.getBdOption1(this.context);
            case 1:
                return !Settings.getBdOption2(this.context);
            default:
                return false;
        }
    }

    String getIsoPath(MountedFile file) {
        return file.getAbsolutePath() + "/BDMV.iso";
    }

    /**
     * Finds the first device in deviceList order whose volume path is a string prefix of file's
     * path. Status 0 carries sizes; -1 means a network volume, -2 that the stats failed and -3
     * that no volume matched.
     */
    SpaceInfo findTargetDevice(MountedFile file) {
        SpaceInfo spaceInfo = new SpaceInfo();
        DeviceManager deviceManager = this.activity.deviceManager;
        for (int i = 0; i < deviceManager.deviceList.size(); i++) {
            MountedFile volume = ((DeviceManager.DeviceEntry) deviceManager.deviceList.get(i)).volume;

            if (file.getAbsolutePath().startsWith(volume.getAbsolutePath())) {
                if (DeviceTool.isNetworkPath(volume.getAbsolutePath())) {
                    spaceInfo.status = -1;
                    return spaceInfo;
                }
                long availableBytes;
                long totalBytes;
                try {
                    StorageStats storageStats = new StorageStats(volume.getAbsolutePath());
                    // Casting the block count to long first makes the multiplication 64-bit; for
                    // example 1000 blocks × 4096 bytes = 4096000.
                    availableBytes = (long) storageStats.getAvailableBlockCount() * storageStats.getBlockSize();
                    totalBytes = (long) storageStats.getTotalBlockCount() * storageStats.getBlockSize();

                    logMessage("TotalSize:" + totalBytes);
                    logMessage("AvailSize:" + availableBytes);
                } catch (Exception e) {
                    spaceInfo.status = -2;
                    return spaceInfo;
                }
                spaceInfo.status = 0;
                spaceInfo.device = volume;
                spaceInfo.availableBytes = availableBytes;
                spaceInfo.totalBytes = totalBytes;
                return spaceInfo;
            }
        }
        spaceInfo.status = -3;
        return spaceInfo;
    }

    void clearFlags() {
        flags = 0;
    }

    /**
     * Both directions reset the per-job state: needsCleanup, erasing, the job and result are
     * cleared, while flags and mode stay as they are.
     */
    void setBusy(boolean busy) {
        if (busy) {
            this.active = true;
        } else {
            this.active = false;
        }

        this.needsCleanup = false;
        this.erasing = false;

        this.job.clear();

        this.result = false;
    }

    boolean hasVideoFlag() {
        return (flags & 2) != 0;
    }

    boolean hasIsoFlag() {
        return (flags & 1) != 0;
    }

    boolean hasMp4Flag() {
        return (flags & 4) != 0;
    }

    boolean isBusy() {
        return this.active;
    }

    /**
     * One run's work: items holds MuxTrack entries in mux order, input is the meta script written
     * by writeMuxScript, and label becomes the volume label option.
     */
    class MuxJob {
        List items = null;
        MountedFile input = null;
        MountedFile output = null;
        String label = "";
        long size = 0L;

        MuxJob() {
            this.items = new ArrayList<>();
            this.input = null;
        }

        /**
         * Each track's references are cleared before the list is emptied; the files themselves are
         * deleted only by releaseStreams.
         */
        void clear() {
            this.input = null;
            this.output = null;
            for (int i = 0; i < this.items.size(); i++) {
                ((MuxTrack) this.items.get(i)).clear();
            }
            this.items.clear();
            this.label = "";
            this.size = 0L;
        }
    }

    class MediaInfo {
        VideoInfo video = new VideoInfo();
        AudioInfo audio = new AudioInfo();
    }

    /**
     * Filled by readMp4Info: duration in microseconds, raw and rounded frame rates, and fps
     * truncated to two decimals for the frame-rate checks.
     */
    class VideoInfo {
        int frameCount = 0;
        float duration = 0.0F;
        float frameRate = 0.0F;
        float frameRateRounded2 = 0.0F;
        float frameRateRounded3 = 0.0F;
        float fps = 0.0F;
        int width = 0;
        int height = 0;
    }

    class AudioInfo {
        int sampleRate = 0;
    }

    /**
     * Temporary files of one source video; writeTrackScript reads sourceFile, audioFile,
     * outputFile and info, and releaseStreams deletes all four file fields except sourceFile.
     */
    class MuxTrack {
        MountedFile dirFile = null;
        MountedFile audioFile = null;
        MountedFile videoFile = null;
        MountedFile outputFile = null;
        MountedFile sourceFile;
        TrackInfo info;

        MuxTrack(MountedFile source) {
            this.sourceFile = source;
            this.info = null;
        }

        void clear() {
            this.sourceFile = null;
            this.info = null;
            this.dirFile = null;
            this.audioFile = null;
            this.videoFile = null;
            this.outputFile = null;
        }
    }

    /**
     * Per-track data for the meta scripts; trackId selects the video track and fps goes into the
     * script text.
     */
    class TrackInfo {
        long length = 0L;
        int trackId = 0;
        int width = 0;
        int height = 0;
        int channels = 0;
        float fps = 0.0F;
    }

    /**
     * Result of findTargetDevice; device and the sizes are set only when status is 0.
     */
    class SpaceInfo {
        int status = 0;
        MountedFile device = null;
        long availableBytes = 0L;
        long totalBytes = 0L;
    }
}
