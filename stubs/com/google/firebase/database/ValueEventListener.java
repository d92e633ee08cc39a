// Stand-in for Firebase Realtime Database: listener for the whole value at a reference or query.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
