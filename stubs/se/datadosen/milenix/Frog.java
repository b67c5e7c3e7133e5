/*
 * Stand-in for the mileNix album program's frog sound: the host's sound is not here, so it is the
 * system's short beep.
 */
package se.datadosen.milenix;

import java.awt.Toolkit;

public class Frog {

  public void ribbit() {
    Toolkit.getDefaultToolkit().beep();
  }
}
