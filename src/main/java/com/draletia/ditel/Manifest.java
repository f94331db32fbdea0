/*
 * Holds permission name strings as constants so code can refer to them instead of repeating the
 * literals.
 */
package com.draletia.ditel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.draletia.digo.permission.C2D_MESSAGE";
    public static final String DEVICE_POWER = "android.permission.DEVICE_POWER";
  }
}
