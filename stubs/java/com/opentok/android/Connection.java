// Stand-in for OpenTok's Connection: one client's connection to a session.
package com.opentok.android;

public class Connection {
}
