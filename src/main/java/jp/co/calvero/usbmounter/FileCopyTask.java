/*
 * Copies one file from a mounted volume into the public Downloads directory under the same name,
 * then asks the system to open the copy. The constructor fixes source and destination.
 * showConfirmDialog asks the user first and calls startCopy on confirmation, though startCopy can
 * also be called directly. startCopy shows a horizontal progress dialog and runs copyFile on a new
 * worker thread. That thread posts progress back through handler and stops early when the
 * cancelled flag, set by the dialog's negative button, becomes true. On success the copy goes to a
 * viewer as a file provider content URI. Either way the worker dismisses the dialog.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import androidx.core.content.FileProvider;

import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import np.NPFog;

public class FileCopyTask
{
    private ProgressDialog progressDialog;
    private Context context;
    MountedFile source;
    MountedFile destination;
    boolean openAfterCopy;
    /**
     * Bound to the looper of the thread that builds the task, so updateProgress posts run there;
     * building on the UI thread is what lets those posts touch the dialog.
     */
    Handler handler = new Handler();
    Thread worker;
    /**
     * Written by the dialog's negative button and read by copyFile after each chunk; the worker
     * resets it to false before copying, so only a cancel pressed during the copy stops it.
     */
    boolean cancelled = false;

    public FileCopyTask(Context context, String pathStr, boolean openAfterCopy)
    {
        this.context = context;
        this.openAfterCopy = openAfterCopy;
        source = new MountedFile( pathStr );
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        logMessage("downloadDir:" + downloadDir.getAbsolutePath());
        // The copy keeps the source's name; once the streams are open, a failed or cancelled copy
        // deletes the file at this path.
        destination = new MountedFile(downloadDir.getAbsolutePath() + "/" + source.getName());
    }

    void logMessage(String msg)
    {
        DeviceTool.logDebug("CopyTempFile", msg);
    }

    /**
     *  @return always true; the copy runs on a worker thread
     */
    public boolean startCopy()
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle( 2131821345 );
        progressDialog.setMessage( context.getResources().getString(NPFog.d(2135565384)) );
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back can cancel the dialog but a touch outside cannot; cancelling with back only closes
        // the dialog, because cancelled is set only by the negative button.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(NPFog.d(2135565768)),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        // The dialog closes at once, while the worker notices cancelled only after
                        // it finishes its current chunk.
                        dialog.cancel();
                        cancelled = true;
                    }
                });
        progressDialog.show();

        worker = new Thread(new Runnable() {
            public void run()
            {
                cancelled = false;
                // copyFile runs on the worker thread; a false result (bad input, open failure, I/O
                // error or cancel) skips straight to dismissing the dialog.
                if( copyFile(source, destination) )
                {
                    // Both branches send the copy to an ACTION_VIEW intent; this one also attaches
                    // the URI as EXTRA_STREAM and grants write access as well as read.
                    if( openAfterCopy )
                    {
                        File videoFile = new File(destination.getAbsolutePath());
                        String authority = context.getPackageName() + ".fileprovider";
                        Uri videoUri = FileProvider.getUriForFile(context, authority, videoFile);
                        String mimeTypeImg = DeviceTool.getMimeType(destination.getPathString());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try
                        {
                            // Any exception from the typed attempt, such as no activity for that
                            // type, retries with the wildcard type; a second failure is only
                            // logged.
                            intent.setDataAndType(videoUri, mimeTypeImg);
                            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            intent.setDataAndType(videoUri, "*/*");
                            try
                            {
                                context.startActivity(intent);
                            }
                            catch (Exception e2)
                            {
                                logMessage("startActivity Exception:" + e2);
                            }
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        ((MainActivity)context).prepareViewIntent(intent,destination.getAbsolutePath());
                        String mimeTypeImg = DeviceTool.getMimeType(destination.getPathString());
                        if( mimeTypeImg == null )
                            mimeTypeImg = "*/*";
                        File videoFile = new File(destination.getAbsolutePath());
                        // A file:// URI throws on Android 7+; the viewer gets a content URI of the
                        // app's file provider and the grant to read it.
                        Uri videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", videoFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try
                        {
                            intent.setDataAndType(videoUri, mimeTypeImg);
                            context.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            intent.setDataAndType(videoUri, "*/*");
                            try
                            {
                                context.startActivity(intent);
                            }
                            catch (Exception e2)
                            {
                                logMessage("startActivity Exception:" + e2);
                            }
                        }
                    }
                }
                // Reached on success and failure alike, and called on the worker thread rather
                // than posted through handler.
                progressDialog.dismiss();
            };
        });
        worker.start();

        return true;
    }

    /**
     * Called from the worker thread, so the new values are posted to handler's thread rather than
     * applied to the dialog directly.
     */
    private void updateProgress(final int progress, final String message)
    {
        handler.post( new Runnable(){
            public void run()
            {
                progressDialog.setProgress( progress );
                progressDialog.setMessage( message );
            }});
    }


    /**
     * Streams sourceFile into destFile in 4096-byte chunks and reports progress after each one.
     * Returns false without touching destFile if either file is null or a directory, or if a
     * stream fails to open. Once the streams are open, it returns true only if the loop ends with
     * no error or cancel and both closes succeed; otherwise it deletes destFile.
     */
    private boolean copyFile(MountedFile sourceFile, MountedFile destFile)
    {
        logMessage("copyFile");

        if( sourceFile == null )
            return false;
        if( destFile == null )
            return false;
        if( sourceFile.isDirectory() )
            return false;
        if( destFile.isDirectory() )
            return false;

        boolean result = false;
        InputStream is;
        OutputStream os;
        try
        {
            is = new MountedFileInputStream(sourceFile);
            os = new BufferedFsOutputStream(destFile);
        }
        catch (FileNotFoundException e)
        {
            logMessage("FileInputOutputStream FileNotFoundException:" + e);
            return false;
        }

        byte[] buf = new byte[4096]; // バッファ
        int bytesread; // 読んだサイズ
        // An empty source ends the loop at its first read, so the percentage below is never
        // computed with size 0.
        long size = sourceFile.length();
        long bytesleft = size;

        String message = sourceFile.getName() + " " + context.getResources().getString(NPFog.d(2135565384));
        boolean failed = false;
        try
        {
            while (-1 != (bytesread = is.read(buf)))
            {
                os.write(buf, 0, bytesread);
                bytesleft -= bytesread;
                // Share of bytes written: with size 10000 the first 4096-byte read gives done 4096
                // and 4096 / 10000 * 100 = 40.96, sent as 40.
                float done = size - bytesleft;
                float percentage = done / size * 100.f;
                updateProgress( (int)percentage, message );
                // Checked only after the chunk is written, so a cancel still writes the current
                // chunk; the partial file is deleted below.
                if( cancelled )
                {
                    failed = true;
                    break;
                }
            }
        } catch ( IOException e )
        {
            logMessage("read write IOException:" + e);
            failed = true;
        }

        // Both streams are closed even after a failed loop; if is.close throws, os.close is
        // skipped and result stays false.
        try
        {
            is.close();
            os.close();
            result = !failed;
        }
        catch ( IOException e )
        {
            logMessage("close IOException:" + e);
        }

        if( result == false )
            destFile.delete();

        return result;
    }

    /**
     * Asks before copying: the positive button starts the copy, the negative button only closes
     * the dialog, and back cannot dismiss it.
     */
    public void showConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setCancelable( false );
        builder.setTitle( 2131821779 );
        builder.setPositiveButton(2131821338, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                startCopy();
            }
        } );
        builder.setNegativeButton(2131821216, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        } );
        builder.setMessage(2131821780);
        builder.show();
    }
}
