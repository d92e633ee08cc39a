// Stand-in for Firebase Storage: uploaded files kept in memory for this process, by path.
package com.google.firebase.storage;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    // Download URLs look like this + the path; nothing serves them, the bytes stay in this process.
    static final String URL_PREFIX = "http://127.0.0.1/stand-in-storage/";

    final Map<String, byte[]> files = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Takes back a download URL this stand-in handed out. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith(URL_PREFIX)) {
            throw new IllegalArgumentException("Not a stand-in storage URL: " + url);
        }
        return new StorageReference(Uri.decode(url.substring(URL_PREFIX.length())));
    }
}
