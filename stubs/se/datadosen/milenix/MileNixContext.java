/*
 * Stand-in for the mileNix album program's context: the skin being developed comes from the
 * system property milenix.skin.dir (the current folder when it is not set).
 */
package se.datadosen.milenix;

import java.io.File;

public class MileNixContext {

  private static MileNixContext instance = new MileNixContext();

  private Engine engine = new Engine(this);

  public static MileNixContext getInstance() {
    return instance;
  }

  public File getSkinDir() {
    return new File(System.getProperty("milenix.skin.dir", "")).getAbsoluteFile();
  }

  public Engine getEngine() {
    return engine;
  }
}
