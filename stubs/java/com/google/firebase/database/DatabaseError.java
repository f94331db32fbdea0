// Stand-in for Firebase's DatabaseError: handed to a listener that was cancelled.
package com.google.firebase.database;

public class DatabaseError {
}
