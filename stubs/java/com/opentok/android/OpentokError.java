// Stand-in for OpenTok's OpentokError: an error reported to a listener.
package com.opentok.android;

public class OpentokError {
    private final String message;

    OpentokError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
