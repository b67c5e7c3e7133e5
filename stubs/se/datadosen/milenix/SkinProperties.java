/*
 * Stand-in for the mileNix album program's skin properties: the skin folder's skin.properties,
 * read into a map and written back by save().
 */
package se.datadosen.milenix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class SkinProperties {

  private File file;
  private Map<String, String> properties = new TreeMap<>();

  public SkinProperties(File skinDir) {
    file = new File(skinDir, "skin.properties");
    if (file.isFile()) {
      Properties loaded = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        loaded.load(in);
      } catch (IOException ex) {
        System.err.println(ex + " - failed to read " + file);
      }
      for (String key : loaded.stringPropertyNames()) {
        properties.put(key, loaded.getProperty(key));
      }
    }
  }

  /**
   * The live properties; empty when the file is missing.
   */
  public Map<String, String> getProperties() {
    return properties;
  }

  public void save() throws IOException {
    Properties saved = new Properties();
    saved.putAll(properties);
    try (OutputStream out = new FileOutputStream(file)) {
      saved.store(out, null);
    }
  }
}
