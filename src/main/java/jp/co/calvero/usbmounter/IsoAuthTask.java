/*
 * Runs on a worker thread and drives one job from start to finish. When the owner's mode is 0 it
 * validates the source files, runs the WAV, M2TS and ISO build steps, then burns the result; in
 * any other mode it burns the file at the output path as is. Burning goes through
 * AuthBluRayIsoImageWriter. All UI work is posted to the owner's handler, and wherever a dialog
 * needs an answer the thread blocks in waitForGate until the gate is released. The owner's flags
 * decide each early exit, the final message and whether the disc pass repeats.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import app.bluray.auth.AuthBluRayIsoImageWriter;
import app.welranex.MountedFile;
import np.NPFog;

class IsoAuthTask implements Runnable {
    /**
     * Found in the progress dialog's view; updates go through setTextOnUi because this thread is
     * not the UI thread.
     */
    TextView statusText;
    ProgressBar progressBar;
    /**
     * Milliseconds from just before startWrite to the end of polling; it is the divisor of the
     * speed figure.
     */
    long elapsedTime;
    /**
     * Read and dismissed by DismissProgressTask2 on the UI thread.
     */
    ProgressDialog progressDialog;
    /**
     * Answer from the erase choice dialog: values above zero erase, and 1 passes true to
     * prepareMedia.
     */
    int eraseMode;
    AuthBluRayIsoImageWriter.DiscInfo discInfo;
    /**
     * Session used to lay out the volume (initVolume, addFile) before startWrite.
     */
    AuthBluRayIsoImageWriter.WriteSession discStatus;
    /**
     * Status reported in the final message; if it is still null there, the writer's current
     * snapshot is read instead.
     */
    AuthBluRayIsoImageWriter.WriteStatus lastResult;
    long startTime;
    MountedFile[] isoFiles;
    /**
     * Holds getTotalSectors from the writer, not a byte count, and feeds the speed and size
     * figures.
     */
    long totalBytes;
    int sectorIndex;
    /**
     * Cleared before the mode choice dialog is posted, so only an answer given in that dialog can
     * make the disc info load retry.
     */
    boolean retrying;
    AuthBluRayIsoImageWriter discHandle;
    final AuthProgressRunner runner;

    IsoAuthTask(AuthProgressRunner authProgressRunner) {
        runner = authProgressRunner;
        retrying = false;
    }

    @Override
    public void run() {
        AuthBluRay authBluRay = runner.owner;
        // runner.dialogView is assigned in AuthProgressRunner.run before this thread starts, so
        // these lookups find the progress dialog's views.
        statusText = (TextView) runner.dialogView.findViewById(NPFog.d(2136089953));
        progressBar = (ProgressBar) runner.dialogView.findViewById(NPFog.d(2136090050));
        progressBar.setIndeterminate(true);
        String string = AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135566075));
        // Mode 0 builds the image from source files first; any other mode skips to the disc pass
        // with runner.outputPath as the image.
        if (authBluRay.mode == 0) {
            authBluRay.setTextOnUi(statusText, string);
            AuthBluRay.MediaInfo firstInfo = null;
            isoFiles = null;
            MountedFile[] mp4Files = runner.owner.collectMp4Files(runner.paths);
            isoFiles = mp4Files;
            // With no file list, the error dialog is shown and the thread waits for it to close
            // before returning.
            if (mp4Files == null) {
                authBluRay.handler.post(new MountErrorDialogTask(this));
                authBluRay.waitForGate();
                return;
            }
            if (authBluRay.isReadOnlySource(isoFiles)) {
                authBluRay.showErrorResource(2131820979);
                return;
            }
            if (authBluRay.hasDuplicateNames(isoFiles)) {
                authBluRay.showErrorResource(2131820934);
                return;
            }
            // job.input is the metadata file that makeIsoFile reads; an empty label keeps the
            // job's existing label.
            authBluRay.job.input = new MountedFile(authBluRay.workFile.getAbsolutePath() + "/make_iso_meta.txt");
            authBluRay.job.output = new MountedFile(runner.outputPath);
            if (runner.label.length() != 0) {
                runner.owner.job.label = runner.label;
            }
            // First pass: validate every source and queue a MuxTrack for it. Nothing is converted
            // until all files pass, so one bad file stops the job before any work files are
            // written.
            for (int i = 0; i < isoFiles.length; i++) {
                authBluRay.setTextOnUi(statusText, String.format("%s\n%s(%d/%d)", AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135566076)), isoFiles[i].getName(), Integer.valueOf(i + 1), Integer.valueOf(isoFiles.length)));
                // Once the ISO flag is set, no further files are queued; later passes only walk
                // the items queued so far.
                if (authBluRay.hasIsoFlag()) {
                    break;
                }
                byte[] trackTable = new byte[30];
                long[] lengthOut = new long[1];
                // A nonzero return rejects the file; lengthOut[0] later becomes TrackInfo.length
                // and the length passed to the audio conversion.
                if (authBluRay.getTsMuxerFileInfo(isoFiles[i], trackTable, lengthOut) != 0) {
                    String errorMessage = authBluRay.context.getString(NPFog.d(2135566017));
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + errorMessage);
                    return;
                }
                // Id 0 means no track, so such entries are skipped. The scan stops once both a
                // video id (type 1) and an audio id (type 2 or 3) are known. For example, entries
                // {4,1,x},{0,..},{7,2,y} stop at the third entry with video 4 and audio 7 of type
                // 2.
                byte audioTrackId = (byte) 0;
                byte videoTrackId = (byte) 0;
                int videoFlag = 0;
                int audioType = 0;
                boolean found = false;
                // The table holds 3-byte entries: track id, track type, extra byte
                for (int i3 = 0; i3 < 30; i3 += 3) {
                    authBluRay.logMessage(i3 + ": " + (int) trackTable[i3]);
                    if (trackTable[i3] != (byte) 0) {
                        switch (trackTable[i3 + 1]) {
                            case (byte) 1:
                                videoTrackId = trackTable[i3];
                                byte extra = trackTable[i3 + 2];
                                videoFlag = 1;
                                break;
                            case (byte) 2:
                                audioTrackId = trackTable[i3];
                                audioType = 2;
                                break;
                            case (byte) 3:
                                audioTrackId = trackTable[i3];
                                audioType = 3;
                                break;
                        }
                    }
                    if (!(audioTrackId == (byte) 0 || videoTrackId == (byte) 0)) {
                        found = true;
                        break;
                    }
                }
                // A file with no video or no audio track among the ten entries is rejected.
                if (!found) {
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + authBluRay.context.getString(NPFog.d(2135566020)));
                    return;
                }
                String errorMessage;
                // Only audio type 2 passes; another audio type is rejected with a message built
                // around a name chosen by whether the type is 3.
                if (audioType != 2) {
                    String codecName = audioType != 3 ? AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135565852)) : AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135565853));
                    errorMessage = String.format(authBluRay.context.getString(NPFog.d(2135566021)), codecName) + "\n\n" + authBluRay.context.getString(2131820957);
                } else if (videoFlag != 1) {
                    errorMessage = authBluRay.context.getString(NPFog.d(2135566018));
                } else {
                    errorMessage = "";
                }
                if (errorMessage.length() != 0) {
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + errorMessage);
                    return;
                }
                AuthBluRay.MediaInfo mediaInfo = authBluRay.new MediaInfo();
                // readMp4Info fills mediaInfo with the video and audio properties checked below;
                // failure rejects the file.
                if (!authBluRay.readMp4Info(isoFiles[i], mediaInfo)) {
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + authBluRay.context.getString(NPFog.d(2135566023)));
                    return;
                }
                // A rate other than 30 or 29.97 is only a warning: unless isSettingEnabled(0) is
                // true the user is asked, and declining ends the job through goBack.
                if (!authBluRay.is30Fps(mediaInfo) && !authBluRay.is2997Fps(mediaInfo) && !authBluRay.isSettingEnabled(0)) {
                    String frameRate = Float.toString(mediaInfo.video.frameRateRounded3);
                    String warning = String.format(authBluRay.context.getString(NPFog.d(2135566040)), frameRate);
                    String question = authBluRay.context.getString(NPFog.d(2135566069));
                    String text = isoFiles[i].getName() + "\n\n" + warning + "\n\n" + question;
                    if (!authBluRay.showErrorAndWait(0, text)) {
                        authBluRay.goBack();
                        return;
                    }
                }
                // Each later file is compared with the first file's rate, not the previous one.
                // With rates 30, 30, 29.97 only the third file is flagged, and the warning names
                // the first file.
                if (i == 0) {
                    firstInfo = mediaInfo;
                } else if (!authBluRay.isSameFrameRate(firstInfo, mediaInfo) && !authBluRay.isSettingEnabled(1)) {
                    String firstRate = Float.toString(firstInfo.video.frameRateRounded3);
                    String currentRate = Float.toString(mediaInfo.video.frameRateRounded3);
                    String warning = String.format(authBluRay.context.getString(NPFog.d(2135566041)), isoFiles[0].getName(), firstRate, isoFiles[i].getName(), currentRate);
                    String question = authBluRay.context.getString(NPFog.d(2135566069));
                    String text = warning + "\n\n";
                    if (!authBluRay.showErrorAndWait(1, text + question)) {
                        authBluRay.goBack();
                        return;
                    }
                }
                // These are hard limits with no prompt: only 1920x1080 video and 48000 Hz audio
                // are accepted.
                if (mediaInfo.video.width != 1920 || mediaInfo.video.height != 1080) {
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + authBluRay.context.getString(NPFog.d(2135566022)));
                    return;
                }
                if (mediaInfo.audio.sampleRate != 48000) {
                    authBluRay.showError(String.format("%s\n\n%s(%dHz)", isoFiles[i].getName(), AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135566016)), Integer.valueOf(mediaInfo.audio.sampleRate)));
                    return;
                }
                // Work files sit in workFile and are named after the source alone, so same-named
                // sources would share them. Every track shares one metadata path, which is why the
                // third pass handles each track's script and makeM2TSFile before moving to the
                // next.
                AuthBluRay.MuxTrack muxTrack = authBluRay.new MuxTrack(isoFiles[i]);
                int writeMode = runner.mode;
                String pcmPath = authBluRay.workFile + "/" + isoFiles[i].getName() + ".pcm";
                String wavPath = authBluRay.workFile + "/" + isoFiles[i].getName() + ".wav";
                String m2tsPath = authBluRay.workFile + "/" + isoFiles[i].getName() + ".m2ts";
                String metaPath = authBluRay.workFile + "/mp4_2_m2ts_wav_meta.txt";
                // TrackInfo holds the scan results: the audio id goes in trackId, the audio type
                // in width, the video id in height, the video flag in channels, plus the stream
                // length and the two-decimal frame rate.
                AuthBluRay.TrackInfo trackInfo = authBluRay.new TrackInfo();
                trackInfo.trackId = audioTrackId;
                trackInfo.width = audioType;
                trackInfo.height = videoTrackId;
                trackInfo.channels = videoFlag;
                trackInfo.length = lengthOut[0];
                trackInfo.fps = mediaInfo.video.frameRateRounded2;
                muxTrack.info = trackInfo;
                muxTrack.dirFile = new MountedFile(pcmPath);
                muxTrack.audioFile = new MountedFile(wavPath);
                muxTrack.videoFile = new MountedFile(m2tsPath);
                muxTrack.outputFile = new MountedFile(metaPath);
                authBluRay.job.items.add(muxTrack);
                // job.size sums the source file lengths and is the basis of the free-space checks
                // below.
                authBluRay.job.size += isoFiles[i].length();
            }
            // hasVideoFlag is checked between passes and before each item, and
            // finishOrShowError(true) ends the job at that point.
            if (authBluRay.hasVideoFlag()) {
                authBluRay.finishOrShowError(true);
                return;
            }
            AuthBluRay.SpaceInfo workSpace = authBluRay.findTargetDevice(authBluRay.workFile);
            AuthBluRay.SpaceInfo outputSpace = authBluRay.findTargetDevice(authBluRay.job.output.getAbsoluteFile());
            // A nonzero status from either device lookup stops the job before any conversion.
            if (workSpace.status != 0 || outputSpace.status != 0) {
                authBluRay.showErrorResource(2131820945);
                return;
            }
            // On one device, work and output share the free space, so 3 x job.size + 5000000000
            // must stay below it; with 10000000000 queued that needs more than 35000000000 free.
            if (workSpace.device.getAbsolutePath().equals(outputSpace.device.getAbsolutePath())) {
                if ((authBluRay.job.size * 3) + 5000000000L >= workSpace.availableBytes) {
                    authBluRay.logMessage("!!!Capacity over!!!");
                    authBluRay.showErrorResource(2131820959);
                    return;
                }
            } else {
                // On separate devices, the work device needs 2 x job.size + 5000000000 free. The
                // output device must keep used + 2 x job.size + a tenth of its total below the
                // total: with total 100, free 30 and job 10, 70 + 20 + 10 = 100, which fails.
                if ((authBluRay.job.size * 2) + 5000000000L >= workSpace.availableBytes) {
                    authBluRay.logMessage("!!!Capacity over!!!");
                    authBluRay.showErrorResource(2131820959);
                    return;
                }
                if ((outputSpace.totalBytes - outputSpace.availableBytes) + (authBluRay.job.size * 2) + (outputSpace.totalBytes / 10) >= outputSpace.totalBytes) {
                    authBluRay.logMessage("!!!Capacity over!!!");
                    authBluRay.showErrorResource(2131820958);
                    return;
                }
            }
            progressBar.setIndeterminate(true);
            // Second pass: each item's source goes to its .pcm file via runConvertAudioToWav, then
            // runWriteWavFile makes the .wav from it. The status text uses isoFiles[i], relying on
            // the first pass having added items in file order.
            for (int i = 0; i < authBluRay.job.items.size(); i++) {
                authBluRay.setTextOnUi(statusText, String.format("%s\n%s(%d/%d)", AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135566034)), isoFiles[i].getName(), Integer.valueOf(i + 1), Integer.valueOf(isoFiles.length)));
                if (authBluRay.hasVideoFlag()) {
                    authBluRay.finishOrShowError(true);
                    return;
                }
                AuthBluRay.TrackInfo trackInfo = ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).info;
                int result = AuthBluRay.runConvertAudioToWav(authBluRay, ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).sourceFile, ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).dirFile, ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).info.length);
                // A result of -1 and any other nonzero result show different messages.
                if (result != 0) {
                    String errorMessage;
                    if (result != -1) {
                        errorMessage = authBluRay.context.getString(NPFog.d(2135566035));
                    } else {
                        errorMessage = authBluRay.context.getString(NPFog.d(2135566019));
                    }
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + errorMessage);
                    return;
                }
                try {
                    AuthBluRay.runWriteWavFile(authBluRay, ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).dirFile, ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).audioFile);
                } catch (IOException e) {
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + authBluRay.context.getString(NPFog.d(2135565855)));
                    return;
                }
            }
            // Third pass: writeTrackScript writes the shared metadata file for the item and
            // makeM2TSFile produces its .m2ts; the short-circuit skips makeM2TSFile when the
            // script fails.
            for (int i = 0; i < authBluRay.job.items.size(); i++) {
                authBluRay.setTextOnUi(statusText, String.format("%s\n%s(%d/%d)", AuthBluRay.activityOf(authBluRay).getString(NPFog.d(2135565842)), isoFiles[i].getName(), Integer.valueOf(i + 1), Integer.valueOf(isoFiles.length)));
                if (authBluRay.hasVideoFlag()) {
                    authBluRay.finishOrShowError(true);
                    return;
                }
                if (!authBluRay.writeTrackScript((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)) || authBluRay.makeM2TSFile(((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).outputFile, ((AuthBluRay.MuxTrack) authBluRay.job.items.get(i)).videoFile) != 0) {
                    authBluRay.showError(isoFiles[i].getName() + "\n\n" + authBluRay.context.getString(NPFog.d(2135565843)));
                    return;
                }
            }
            authBluRay.setTextFromResource(statusText, 2131820920);
            // Failure of either the mux script or the ISO build shows the same message;
            // makeIsoFile reads job.input and writes job.output.
            if (!authBluRay.writeMuxScript(authBluRay.job)) {
                authBluRay.showErrorResource(2131820921);
                return;
            }
            if (authBluRay.makeIsoFile(authBluRay.job.input, authBluRay.job.output) != 0) {
                authBluRay.showErrorResource(2131820921);
                return;
            }
        } else {
            // Outside mode 0 nothing is built, and the file at runner.outputPath is the image to
            // burn.
            authBluRay.job.output = new MountedFile(runner.outputPath);
        }
        // Each pass creates a new writer, so a repeat does not reuse the previous writer or its
        // session.
        do {
            discHandle = new AuthBluRayIsoImageWriter(runner.device);
            if (runner.limitSpeed) {
                discHandle.limitSpeed();
            }
            discStatus = discHandle.getWriteSession();
            // With the video flag set, the disc steps are skipped and only the final message is
            // shown.
            if (!authBluRay.hasVideoFlag()) {
                authBluRay.handler.post(new ShowPreparingStatus(this));
                // Status 7 (becoming ready) retries after a second, as the later reload loops do.
                while ((discInfo = discHandle.loadDiscInfo()) == null) {
                    AuthBluRayIsoImageWriter.WriteStatus statusSnapshot = discHandle.getStatusSnapshot();
                    if (statusSnapshot.statusCode == 7) {
                        authBluRay.sleepMillis(1000);
                        continue;
                    }
                    // Status 6 asks the user through the mode choice dialog: if retrying was set
                    // during it, the load runs again; otherwise the status is kept and the erase
                    // flag is set.
                    if (statusSnapshot.statusCode == 6) {
                        retrying = false;
                        authBluRay.handler.post(new ModeChoiceDialogTask(this));
                        authBluRay.waitForGate();
                        if (retrying) {
                            continue;
                        }
                    }
                    // Reached for any status other than 7, or for 6 without a retry.
                    lastResult = statusSnapshot;
                    authBluRay.setEraseFlag();
                    break;
                }
                // Each break writeStep jumps straight to the message step, carrying whatever flag
                // and lastResult it has set.
                writeStep: {
                    if (!authBluRay.hasIsoFlag()) {
                        AuthBluRayIsoImageWriter.DiscInfo info = discInfo;
                        boolean isBlank = info.isBlank;
                        // A disc that is not blank, is secure and has media type 67 goes through
                        // the release dialog and initSize instead of the erase choice.
                        if (!isBlank && info.isSecure && info.mediaType == 67) {
                            authBluRay.handler.post(new ReleaseDialogTask(this));
                            authBluRay.waitForGate();
                            if (!authBluRay.hasIsoFlag()) {
                                authBluRay.handler.post(new ShowProgressDialogTask(this));
                                authBluRay.waitForGate();
                                // initSize failure records the status and sets the mp4 flag, which
                                // selects the preparation prefix on the final message.
                                if (!discHandle.initSize()) {
                                    lastResult = discHandle.getStatusSnapshot();
                                    authBluRay.setMp4Flag();
                                    break writeStep;
                                }
                                // Disc info is reloaded after initSize; status 7 waits a second,
                                // and an interrupted sleep just tries again.
                                while ((discInfo = discHandle.loadDiscInfo()) == null) {
                                    AuthBluRayIsoImageWriter.WriteStatus statusSnapshot = discHandle.getStatusSnapshot();
                                    if (statusSnapshot.statusCode == 7) {
                                        try {
                                            Thread.sleep(1000);
                                            continue;
                                        } catch (InterruptedException e) {
                                            continue;
                                        }
                                    }
                                    lastResult = statusSnapshot;
                                    authBluRay.setMp4Flag();
                                    break;
                                }
                                // The progress dialog is dismissed and one second passes before
                                // the ISO flag is checked again.
                                authBluRay.handler.post(new DismissProgressTask(this));
                                authBluRay.sleepMillis(1000);
                                if (authBluRay.hasIsoFlag()) {
                                    break writeStep;
                                }
                            }
                        } else if (!isBlank && info.isSecure || info.isBdreUnformatted) {
                            authBluRay.handler.post(new EraseChoiceDialogTask(this));
                            authBluRay.waitForGate();
                            // An eraseMode of zero or below skips erasing and goes straight to
                            // writing.
                            if (eraseMode > 0) {
                                authBluRay.handler.post(new StartProgressDialogTask(this));
                                authBluRay.waitForGate();
                                // Media type 67 is prepared with initSize and other media with
                                // prepareMedia, which gets true only for eraseMode 1.
                                if (discInfo.mediaType == 67) {
                                    if (!discHandle.initSize()) {
                                        lastResult = discHandle.getStatusSnapshot();
                                        authBluRay.setMp4Flag();
                                        break writeStep;
                                    }
                                } else if (!discHandle.prepareMedia(eraseMode == 1)) {
                                    lastResult = discHandle.getStatusSnapshot();
                                    authBluRay.setMp4Flag();
                                    break writeStep;
                                }
                                // Same reload as above: wait one second on status 7; on any other
                                // status, record it and set the mp4 flag.
                                while ((discInfo = discHandle.loadDiscInfo()) == null) {
                                    AuthBluRayIsoImageWriter.WriteStatus statusSnapshot = discHandle.getStatusSnapshot();
                                    if (statusSnapshot.statusCode != 7) {
                                        lastResult = statusSnapshot;
                                        authBluRay.setMp4Flag();
                                        break;
                                    }
                                    authBluRay.sleepMillis(1000);
                                }
                                authBluRay.handler.post(new DismissProgressTask2(this));
                                authBluRay.sleepMillis(1000);
                                if (authBluRay.hasIsoFlag()) {
                                    break writeStep;
                                }
                            }
                        } else {
                            // Reached for discs that are blank or not secure, and not unformatted.
                            authBluRay.logMessage("NO NEED ERASE");
                        }
                        if (!authBluRay.hasIsoFlag()) {
                            // The volume gets one entry, named after the output file and read from
                            // its absolute path.
                            discStatus.initVolume();
                            String outputPath = authBluRay.job.output.getAbsolutePath();
                            String[] names = new String[]{authBluRay.job.output.getName()};
                            if (!discStatus.addFile(names, outputPath)) {
                                // addFile failure sets the large flag without recording a status,
                                // so the message step falls back to the writer's snapshot.
                                authBluRay.setLargeFlag();
                            } else {
                                authBluRay.handler.post(new ShowVerifyingStatus(this));
                                startTime = System.currentTimeMillis();
                                // startTime is taken right before startWrite, so elapsedTime
                                // covers only this write.
                                sectorIndex = 0;
                                if (!discHandle.startWrite()) {
                                    AuthBluRayIsoImageWriter.WriteStatus statusSnapshot = discHandle.getStatusSnapshot();
                                    authBluRay.setAudioFlag();
                                    lastResult = statusSnapshot;
                                } else {
                                    totalBytes = discHandle.getTotalSectors();
                                    // Polls once a second while the writer runs, posting a
                                    // progress update each time. When the video flag is set,
                                    // abortWrite is called and polling continues until the writer
                                    // stops.
                                    while (discHandle.isRunning()) {
                                        if (authBluRay.hasVideoFlag()) {
                                            discHandle.abortWrite();
                                        }
                                        authBluRay.handler.post(new MountProgressUpdater(this));
                                        authBluRay.sleepMillis(1000);
                                    }
                                    // The status is read before finishWrite and
                                    // configureWriteWithRetry. Only status 0 counts as success,
                                    // and it sets the ISO flag that ends the do-while.
                                    lastResult = discHandle.getStatusSnapshot();
                                    discHandle.finishWrite();
                                    elapsedTime = System.currentTimeMillis() - startTime;
                                    discHandle.configureWriteWithRetry();
                                    if (lastResult.statusCode == 0) {
                                        authBluRay.setIsoFlag();
                                    } else {
                                        authBluRay.setAudioFlag();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String message;
            // Figures use double arithmetic from totalBytes and elapsedTime: with 1000000 and
            // 500000 ms they come to 4000.0, about 1.907, 8 minutes and 20 seconds.
            if (authBluRay.isIsoFlagOnly()) {
                message = String.format(authBluRay.context.getString(NPFog.d(2135565994)), Double.valueOf(totalBytes * 1000.0 * 2.0 / elapsedTime), Double.valueOf(totalBytes * 2.0 / 1024.0 / 1024.0), Long.valueOf(elapsedTime / 1000 / 60), Long.valueOf(elapsedTime / 1000 % 60));
            } else if (authBluRay.hasVideoFlag()) {
                message = authBluRay.context.getString(NPFog.d(2135566001));
            } else {
                if (lastResult == null) {
                    lastResult = discHandle.getStatusSnapshot();
                }
                message = AuthBluRay.errorMessageOf(authBluRay, lastResult);
                // The mp4 flag marks a preparation failure and the audio flag a write failure;
                // each adds its own line above the status message.
                if (authBluRay.hasMp4Flag()) {
                    message = authBluRay.context.getString(NPFog.d(2135566063)) + "\n\n" + message;
                } else if (authBluRay.hasAudioFlag()) {
                    message = authBluRay.context.getString(NPFog.d(2135566000)) + "\n\n" + message;
                }
            }
            // The thread waits for the message to be closed, and the pass repeats with a new
            // writer until the ISO flag is set.
            authBluRay.handler.post(new MessageDialogTask(this, message));
            authBluRay.waitForGate();
        } while (!authBluRay.hasIsoFlag());
        // The disconnect dialog appears only in mode 0 when the built file exists; goBack runs on
        // every path that reaches this point.
        if (authBluRay.mode == 0 && authBluRay.job.output.exists()) {
            authBluRay.handler.post(new DisconnectDialogTask(this));
            authBluRay.waitForGate();
        }
        authBluRay.goBack();
    }
}
