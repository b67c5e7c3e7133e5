package se.datadosen.util;

/**
 * Tells which operating system the program runs on.
 */
public class Platform {

  /**
   * Read once. Lowercase, so "Mac OS X" and "Windows 10" match; an unset name gives "" and matches
   * neither.
   */
  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

  public static boolean isMac() {
    return OS_NAME.startsWith("mac");
  }

  public static boolean isWindows() {
    return OS_NAME.startsWith("windows");
  }
}
