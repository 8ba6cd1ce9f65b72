// Stand-in for Android's documents provider of the SD cards (ExternalStorageProvider, authority
// "com.android.externalstorage.documents") and for the system's folder picker that answers
// ACTION_OPEN_DOCUMENT_TREE (host stand-in, compiled with the tests and the start). Robolectric has neither.
// Each card is served from a folder (SdCard.insert gives it); document ids are "<volume id>:<path on the
// card>" as on Android, under tree URIs. It answers the DocumentsContract calls the app makes: the document
// and children queries, create, delete and rename, and opening a file. It extends ContentProvider rather
// than DocumentsProvider: Robolectric's ContentResolver hands the app's query(uri, projection, selection,
// args, order) to the provider's five-argument query, which DocumentsProvider refuses since Android O.
// The folder the user picks is the test's answer to the picker's activity.
package jp.co.calvero.usbmounter.host;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadow.api.Shadow;

public class ExternalStorageDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    static final ComponentName PICKER = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");

    private static final Map<String, File> cards = new ConcurrentHashMap<>();

    /** Serves the folder as the card with that volume id; installs the provider and the folder picker. */
    static void serve(String volumeId, File folder) {
        cards.put(volumeId, folder);
        Robolectric.setupContentProvider(ExternalStorageDocuments.class, AUTHORITY);
        ShadowPackageManager pm = Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(PICKER);
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(PICKER, filter);
    }

    static File file(String documentId) {
        int colon = documentId.indexOf(':');
        return new File(cards.get(documentId.substring(0, colon)), documentId.substring(colon + 1));
    }

    static String childId(String parentId, String name) {
        return parentId.endsWith(":") ? parentId + name : parentId + "/" + name;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getLastPathSegment().equals("children")) {
            for (String name : file(id).list()) {
                addRow(cursor, childId(id, name));
            }
        } else {
            addRow(cursor, id);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String id) {
        File file = file(id);
        int flags = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME;
        // Every file gets the MIME type application/octet-stream here, where Android's provider
        // derives it from the file name's extension.
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, id)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, flags | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE));
    }

    /** createDocument, deleteDocument and renameDocument of DocumentsContract. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI, Uri.class);
        String id = DocumentsContract.getDocumentId(uri);
        File file = file(id);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        Bundle out = new Bundle();
        boolean done;
        try {
            if (method.equals(DocumentsContract.METHOD_CREATE_DOCUMENT)) {
                // If the name already exists, mkdir or createNewFile returns false and the call
                // throws, where Android's provider picks a unique name instead.
                File child = new File(file, name);
                done = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? child.mkdir() : child.createNewFile();
                out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, childId(id, name)));
            } else if (method.equals(DocumentsContract.METHOD_DELETE_DOCUMENT)) {
                done = file.delete();
            } else if (method.equals(DocumentsContract.METHOD_RENAME_DOCUMENT)) {
                done = file.renameTo(new File(file.getParentFile(), name));
                String parentId = id.substring(0, Math.max(id.lastIndexOf('/'), id.indexOf(':') + 1));
                out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, childId(parentId, name)));
            } else {
                return super.call(method, arg, extras);
            }
        } catch (IOException e) {
            done = false;
        }
        if (!done) {
            throw new IllegalStateException(method + " failed: " + file);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where DocumentsProvider answers with the document's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("Update not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("Delete not supported");
    }
}
