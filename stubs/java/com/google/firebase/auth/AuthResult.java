// Stand-in for Firebase's AuthResult: the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult { }
