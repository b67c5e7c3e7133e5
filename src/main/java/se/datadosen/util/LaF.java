package se.datadosen.util;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Facts about the look and feel in use.
 */
public class LaF {

  /**
   * Whether the look and feel paints its panels on a dark background.
   */
  public static boolean isDark() {
    Color background = UIManager.getColor("Panel.background");
    // With no background color set, the look counts as light.
    if (background == null) {
      return false;
    }
    float[] hsb = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
    // Brightness below half is dark. Color.DARK_GRAY (64,64,64) gives 64/255, about 0.25.
    return hsb[2] < 0.5f;
  }
}
