// Stand-in for AndroidX's DocumentFile (only the members the app calls): one document of a Storage Access
// Framework tree (a folder picked with ACTION_OPEN_DOCUMENT_TREE), reached through DocumentsContract.
package androidx.documentfile.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;

public class DocumentFile {
    private final Context context;
    private Uri uri;

    private DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * The root document of a tree URI.
     */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String id = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id));
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The child with the given display name (case-insensitive), or null.
     */
    public DocumentFile findFile(String name) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        String[] columns = { DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME };
        try (Cursor c = context.getContentResolver().query(children, columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // AndroidX compares display names with equals, which is case-sensitive, so it can
                // miss a child that this stub finds.
                if (name.equalsIgnoreCase(c.getString(1))) {
                    return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0)));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DocumentFile createFile(String mimeType, String name) {
        try {
            Uri child = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, name);
            return child == null ? null : new DocumentFile(context, child);
        } catch (FileNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public DocumentFile createDirectory(String name) {
        return createFile(DocumentsContract.Document.MIME_TYPE_DIR, name);
    }

    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (FileNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public boolean renameTo(String name) {
        try {
            Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, name);
            if (renamed != null) {
                uri = renamed;
            }
            return renamed != null;
        } catch (FileNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * True when the app holds write permission on the document and the provider allows writing
     * it (a file) or creating in it (a folder).
     */
    public boolean canWrite() {
        if (context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String[] columns = { DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_FLAGS };
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(uri, columns, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                // AndroidX also counts a deletable document as writable and rejects one with no
                // MIME type; here only the create flag (folders) or the write flag (files) counts.
                int flags = c.getInt(1);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(c.getString(0))) {
                    return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
                }
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }
}
