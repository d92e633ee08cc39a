// Stand-in for Firebase Storage: a path under which one file's bytes are kept in memory.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Reads the file's bytes (later, on the main thread) and keeps them under this path. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        boolean existed;
        synchronized (storage) {
            existed = storage.files.remove(path) != null;
        }
        if (existed) {
            done.setResult(null);
        } else {
            done.setException(new IllegalStateException("Object does not exist at location: " + path));
        }
        return done.getTask();
    }

    Uri downloadUrl() {
        return Uri.parse(FirebaseStorage.URL_PREFIX + Uri.encode(path, "/"));
    }

    void store(byte[] bytes) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        synchronized (storage) {
            storage.files.put(path, bytes);
        }
    }
}
