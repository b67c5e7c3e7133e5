package net.milenix.editor;

import java.io.File;

import javax.swing.SwingUtilities;

import se.datadosen.util.Platform;

/**
 * Starts the Textpad on its own, outside the mileNix album program. Each argument is opened in a
 * tab; with no arguments one empty document is opened.
 */
public class Main {

  /**
   * Set only by main: inside mileNix the editor must not end the process.
   */
  static boolean runsStandalone = false;

  static boolean isMac() {
    return Platform.isMac();
  }

  public static void main(String[] args) {
    // Set before the window is made. The queued task reads it later, on the event thread.
    runsStandalone = true;
    SwingUtilities.invokeLater(() -> {
      JTextPad editor = JTextPad.getInstance();
      if (args.length == 0) {
        // Null opens an empty, unnamed document.
        editor.openDocument(null);
      }
      for (String arg : args) {
        // Absolute, so a bare name still has a parent folder.
        editor.openDocument(new File(arg).getAbsoluteFile());
      }
    });
  }
}
