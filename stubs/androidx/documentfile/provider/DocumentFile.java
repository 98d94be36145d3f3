// Stand-in for androidx.documentfile.provider.DocumentFile (not served here): a document tree over
// java.io.File. Only file: Uris can be trees here; fromTreeUri answers null for any other Uri.
// Only the members the app calls are here.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class DocumentFile {
    private final File file;

    DocumentFile(File file) {
        this.file = file;
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        return "file".equals(treeUri.getScheme()) ? new DocumentFile(new File(treeUri.getPath())) : null;
    }

    public DocumentFile createDirectory(String displayName) {
        File dir = new File(file, displayName);
        return dir.isDirectory() || dir.mkdir() ? new DocumentFile(dir) : null;
    }

    /**
     * Ignores mimeType and reuses any existing file; real providers may rename instead.
     */
    public DocumentFile createFile(String mimeType, String displayName) {
        File target = new File(file, displayName);
        try {
            target.createNewFile();
            return new DocumentFile(target);
        } catch (IOException e) {
            return null;
        }
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }
}
