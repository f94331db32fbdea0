/*
 * Assigns integer ids to the bindable property names, with _all at 0.
 */
package com.draletia.ditel;

public class BR {
    public static final int _all = 0;
    public static final int item = 2;
    public static final int shopBannerItem = 3;
    public static final int shopDetail = 1;
}
