// Stand-in for Fabric: no crash-reporting service here, so with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() { }

    public static Fabric with(Context context, Kit... kits) { return new Fabric(); }
}
