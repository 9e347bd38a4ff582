/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.kz.newbox;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.kz.newbox.permission.JPUSH_MESSAGE";
  }
}
