// Stand-in for OpenTok's Connection: one client's connection to a session.
package com.opentok.android;

import java.util.UUID;

public class Connection {
    private final String connectionId = UUID.randomUUID().toString();

    public String getConnectionId() { return connectionId; }
}
