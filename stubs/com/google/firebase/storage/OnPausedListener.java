// Stand-in for Firebase Storage: hears an upload being paused (the stand-in never pauses).
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
