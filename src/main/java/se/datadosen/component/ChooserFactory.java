package se.datadosen.component;

import java.awt.Component;

/**
 * Makes file choosers for a parent component.
 */
public class ChooserFactory {

  /**
   * A chooser of one file.
   */
  public static FileChooser createFileChooser(Component parent) {
    // The parent is not used here.
    return new FileChooser();
  }

  /**
   * A chooser of several files at once.
   */
  public static FileChooser createFilesChooser(Component parent) {
    FileChooser chooser = new FileChooser();
    // The chooser then returns every picked file from getSelectedFiles.
    chooser.setMultiSelectionEnabled(true);
    return chooser;
  }
}
