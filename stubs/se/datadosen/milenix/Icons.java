/*
 * Stand-in for the mileNix album program's icons: the host's art is not here, so every icon is a
 * blank placeholder of the asked size.
 */
package se.datadosen.milenix;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {

  public static Icon get(String name, int size) {
    return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), name);
  }
}
