/*
 * Stand-in for the mileNix album program's configuration: only the folder of the skins bundled
 * with the program, taken from the system property milenix.skins.dir.
 */
package se.datadosen.milenix;

import java.io.File;

public class Config {

  private static Config config = new Config();

  public final ChainedDirectory chainedSkinsDir = new ChainedDirectory();

  public static Config getConfig() {
    return config;
  }

  public static class ChainedDirectory {

    /**
     * The folder of the bundled skins, or null when milenix.skins.dir is not set.
     */
    public File getBackgroundDirectory() {
      String dir = System.getProperty("milenix.skins.dir");
      return dir == null ? null : new File(dir).getAbsoluteFile();
    }
  }
}
