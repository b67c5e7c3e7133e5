package se.datadosen.util;

import java.awt.Component;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import edu.stanford.ejalbert.BrowserLauncher;

/**
 * Help pages of components, opened from a help button in their window.
 */
public class ContextHelp {

  public enum Corner {
    TOP_RIGHT
  }

  private static ContextHelp instance;

  /**
   * Insertion order decides which page a window's button opens: the first recorded component in
   * it.
   */
  private Map<Component, String> helpPages = new LinkedHashMap<>();

  public static ContextHelp getInstance() {
    // Made on first use and kept from then on.
    if (instance == null) {
      instance = new ContextHelp();
    }
    return instance;
  }

  /**
   * Puts a help button in that corner of the window: the right end of its menu bar. The button
   * opens the help page recorded for a component of the window.
   */
  public void installHelpButton(JFrame frame, Corner corner) {
    JButton helpButton = new JButton("?");
    helpButton.setToolTipText("Help");
    helpButton.addActionListener(e -> {
      for (Map.Entry<Component, String> page : helpPages.entrySet()) {
        // Only components that are currently inside this frame count. With none, the button does
        // nothing.
        if (SwingUtilities.getWindowAncestor(page.getKey()) == frame) {
          try {
            BrowserLauncher.openURL(page.getValue());
          } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Can't open URL: " + ex.getMessage(), "Help", JOptionPane.ERROR_MESSAGE);
          }
          // Only one page opens, even if several components of the frame have one.
          return;
        }
      }
    });
    // The frame must already have its menu bar.
    JMenuBar menuBar = frame.getJMenuBar();
    // The glue takes the spare width, which pushes the button to the right end.
    menuBar.add(Box.createHorizontalGlue());
    menuBar.add(helpButton);
  }

  /**
   * Records the help page of a component.
   */
  public void add(Component component, String url) {
    helpPages.put(component, url);
  }
}
