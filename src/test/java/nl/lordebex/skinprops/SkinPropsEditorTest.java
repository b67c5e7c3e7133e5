/*
 * Drives the Skin Properties Editor on a temporary skin folder written once before both tests,
 * with system properties naming the folder and the account profile. One test opens the editor as
 * the host would, checks the fields filled from the file, the folder name and the profile, then
 * edits, saves and rereads the file. The other collects an editor's defaults through
 * importVariables, then cancels and checks that the file is untouched.
 */
package nl.lordebex.skinprops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.datadosen.milenix.OpenSkinPropsEditor;

public class SkinPropsEditorTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File skinProperties;
  /**
   * Today's date in the yyyy-MM-dd form expected in fields that the editor sets to the current
   * day.
   */
  private static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

  @BeforeClass
  public static void makeSkin() throws Exception {
    File skinDir = tmp.newFolder("TravelSkin");
    skinProperties = new File(skinDir, "skin.properties");
    // homePage is empty here, and the saved file is expected to lack it.
    Files.writeString(skinProperties.toPath(), "author=Jo\nfullSiteSupport=true\nhomePage=\n"
      + "themeImageSizeName=large\ncreationDate=2024-03-01\ndescription=Maps and more\n");
    // The host's context keeps the first skin folder it is asked for.
    System.setProperty("milenix.skin.dir", skinDir.getPath());
  }

  /**
   * Reads skin.properties back from disk, so the assertions see what the editor wrote rather than
   * its in-memory state.
   */
  private static Properties saved() throws Exception {
    Properties props = new Properties();
    try (InputStream in = new FileInputStream(skinProperties)) {
      props.load(in);
    }
    return props;
  }

  /**
   * Depth-first search for the button with exactly this text; buttons are containers too, so the
   * button check must come first.
   */
  private static void click(Container container, String text) {
    for (Component c : container.getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
        ((AbstractButton) c).doClick();
        return;
      } else if (c instanceof Container) {
        click((Container) c, text);
      }
    }
  }

  @Test
  public void opensFilledFromTheSkinAndSavesTheFields() throws Exception {
    // A profile with a dash; only the text after it, Sam Smith, is expected as the username.
    System.setProperty("milenix.account.profile", "Work - Sam Smith");
    // main only queues the editor's construction; the invokeAndWait below runs after it on the
    // event thread, so the frame exists by then.
    OpenSkinPropsEditor.main(new String[0]);
    SwingUtilities.invokeAndWait(() -> {
      SkinPropsEditor editor = null;
      for (Frame frame : Frame.getFrames()) {
        if (frame instanceof SkinPropsEditor && frame.isDisplayable()) {
          editor = (SkinPropsEditor) frame;
        }
      }
      assertEquals("TravelSkin - Skin Properties Editor", editor.getTitle());
      SkinPropsEditor.JContentPanel panel = editor.contentPanel;
      // The file has no title, so the title comes from the skin folder's name.
      assertEquals("TravelSkin", panel.title.getText());
      assertEquals("Jo", panel.author.getText());
      assertTrue(panel.fullSiteSupport.isSelected());
      assertFalse(panel.singleIndexPage.isSelected());
      assertEquals("large", panel.themeImageSizeName.getText());
      assertEquals("2024-03-01", panel.creationDate.getText());
      assertEquals(today, panel.lastModifiedDate.getText());
      assertEquals("Sam Smith", panel.username.getText());
      assertEquals("Maps and more", panel.description.getText());

      // Sets an old date, then presses now! to bring today back, which the saved file is checked
      // for.
      panel.lastModifiedDate.setText("2000-01-01");
      click(panel, "now!");
      panel.author.setText("");
      panel.themeImageSizeName.setText("huge");
      click(panel, "Save");
      assertFalse(editor.isDisplayable());
    });

    Properties saved = saved();
    assertEquals(today, saved.getProperty("lastModifiedDate"));
    assertEquals("huge", saved.getProperty("themeImageSizeName"));
    assertEquals("true", saved.getProperty("fullSiteSupport"));
    assertEquals("TravelSkin", saved.getProperty("title"));
    assertFalse(saved.containsKey("author"));
    assertFalse(saved.containsKey("homePage"));
  }

  @Test
  public void cancelWritesNothingAndAProfileWithoutDashIsTheUsername() throws Exception {
    System.setProperty("milenix.account.profile", "Sam");
    Map<String, Object> defaults = new HashMap<>();
    // Both the content and the modification time are recorded, so even a rewrite of identical text
    // would fail the test.
    long written = skinProperties.lastModified();
    String content = Files.readString(skinProperties.toPath());
    SwingUtilities.invokeAndWait(() -> {
      SkinPropsEditor editor = new SkinPropsEditor();
      editor.contentPanel.importVariables(defaults);
      editor.contentPanel.title.setText("Changed");
      click(editor.contentPanel, "Cancel");
      assertFalse(editor.isDisplayable());
    });
    assertEquals("Sam", defaults.get("username"));
    assertEquals("TravelSkin", defaults.get("title"));
    assertEquals(today, defaults.get("creationDate"));
    assertEquals(content, Files.readString(skinProperties.toPath()));
    assertEquals(written, skinProperties.lastModified());
  }
}
