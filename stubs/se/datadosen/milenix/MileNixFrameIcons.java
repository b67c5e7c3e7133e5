/*
 * Stand-in for the mileNix album program's window icons: the host's art is not here, so they are
 * blank placeholders.
 */
package se.datadosen.milenix;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

public class MileNixFrameIcons {

  private static MileNixFrameIcons instance = new MileNixFrameIcons();

  public static MileNixFrameIcons getInstance() {
    return instance;
  }

  public List<Image> getWindowIcons() {
    return List.of(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB),
      new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
  }
}
