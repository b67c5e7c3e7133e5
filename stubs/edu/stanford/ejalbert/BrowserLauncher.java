/*
 * Replacement, in this project's stubs, for the BrowserLauncher library: the served version's
 * openURL throws other checked exceptions than its callers catch. Opens addresses through
 * java.awt.Desktop.
 */
package edu.stanford.ejalbert;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher {

  /**
   * Opens the address in the desktop's browser.
   *
   * @throws IOException when the address is not valid or no browser can be opened
   */
  public static void openURL(String url) throws IOException {
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      throw new IOException("no browser can be opened on this desktop");
    }
    try {
      Desktop.getDesktop().browse(new URI(url));
    } catch (URISyntaxException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }
}
