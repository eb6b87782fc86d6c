package net.galtenex.yanbaba;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "net.galtenex.yanbaba.permission.JPUSH_MESSAGE";
  }
}
