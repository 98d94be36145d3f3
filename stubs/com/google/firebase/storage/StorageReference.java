// Stand-in for Firebase Storage's StorageReference: a path into the local folder named by the
// system property "firebase.storage.dir" (see FirebaseStorage). getBytes reads the file now and
// reports through the returned Task, whose listeners run on the main looper.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir == null)
            return new Task<>(null, new IllegalStateException("firebase.storage.dir is not set"));
        File file = new File(dir, path);
        if (!file.isFile())
            return new Task<>(null, new FileNotFoundException("Object does not exist at location: " + path));
        if (file.length() > maxDownloadSizeBytes)
            return new Task<>(null, new IOException("Object is larger than " + maxDownloadSizeBytes + " bytes: " + path));
        try {
            return new Task<>(Files.readAllBytes(file.toPath()), null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }
}
