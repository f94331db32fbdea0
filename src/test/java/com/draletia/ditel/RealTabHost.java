package com.draletia.ditel;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fact: the framework's own TabHost runs (Robolectric's ShadowTabHost and ShadowTabSpec fake it and switch to out-of-range tabs, which a TabHost ignores). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
