// Stand-in for OpenTok's Publisher: a PublisherKit with the default capturer.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    public Publisher(Context context) { super(context); }
}
