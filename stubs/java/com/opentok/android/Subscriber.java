// Stand-in for OpenTok's Subscriber: a SubscriberKit with the default renderer.
package com.opentok.android;

import android.content.Context;

public class Subscriber extends SubscriberKit {
    public Subscriber(Context context, Stream stream) { super(context, stream); }
}
