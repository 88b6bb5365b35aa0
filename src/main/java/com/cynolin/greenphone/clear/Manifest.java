package com.cynolin.greenphone.clear;

/**
 * Holds permission names declared for this package.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive GCM messages
     */
    public static final String C2D_MESSAGE = "com.cynolin.greenphone.clear.permission.C2D_MESSAGE";
  }
}
