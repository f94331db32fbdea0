// Stand-in for Firebase's FirebaseDatabase: the tree lives in the stand-in server (https://firebaseio.example/db/...).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }
}
