// Stand-in for Firebase Storage: an upload that reads the file later on the main thread, then reports progress and success.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final TaskCompletionSource<TaskSnapshot> done = new TaskCompletionSource<>();

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final Uri downloadUrl;

        TaskSnapshot(long bytesTransferred, long totalByteCount, Uri downloadUrl) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.downloadUrl = downloadUrl;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }

    UploadTask(final StorageReference reference, final Uri file) {
        // The whole file is read and kept in one step on the main thread; Firebase uploads in
        // chunks on a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                try {
                    bytes = read(file);
                } catch (IOException | RuntimeException e) {
                    Log.e("UploadTask", "stand-in upload failed for " + file, e);
                    // The raw exception is passed on; Firebase fails upload tasks with a
                    // StorageException.
                    done.setException(e);
                    return;
                }
                reference.store(bytes);
                TaskSnapshot snapshot = new TaskSnapshot(bytes.length, bytes.length, reference.downloadUrl());
                // Progress is reported once, with all bytes done, and only to listeners added
                // before this runs.
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
                done.setResult(snapshot);
            }
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** The stand-in never pauses, so the listener is never called. */
    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    /**
     * Returns a plain Task, so no UploadTask method can be chained after it, unlike Firebase's
     * StorageTask.
     */
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        return done.getTask().addOnSuccessListener(listener);
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        return done.getTask().addOnFailureListener(listener);
    }

    /** file:// through java.io; anything else through the application's ContentResolver. */
    private static byte[] read(Uri file) throws IOException {
        InputStream in;
        if ("file".equals(file.getScheme())) {
            in = new FileInputStream(file.getPath());
        } else {
            in = currentApplication().getContentResolver().openInputStream(file);
            if (in == null) {
                throw new IOException("No stream for " + file);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Application currentApplication() throws IOException {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException("No application to read content from", e);
        }
    }
}
