// Stand-in for Firebase's InstanceIdResult: this install's id and push token.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String id, token;

    InstanceIdResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() { return id; }

    public String getToken() { return token; }
}
