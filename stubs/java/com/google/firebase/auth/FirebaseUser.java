// Stand-in for Firebase's FirebaseUser: a signed-in user.
package com.google.firebase.auth;

public abstract class FirebaseUser { }
