/*
 * Holds this app's custom permission names as string constants in a nested permission class, so
 * code can refer to them without repeating the literals.
 */
package com.zennomex.hippius;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanshi.pro.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.lanshi.pro.permission.JPUSH_MESSAGE";

    public static final String MESSAGE = "com.lanshi.pro.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.lanshi.pro.permission.MIPUSH_RECEIVE";
  }
}
