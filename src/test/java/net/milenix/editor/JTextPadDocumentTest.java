/*
 * Covers a document's life in the editor window: opening with detection of encoding, line ends and
 * syntax style; saving in the document's own or a chosen encoding; saving all; closing tabs;
 * window placement; view toggles; error marks; and the dark theme. Each test gets a new JTextPad
 * on the event thread and disposes it afterwards. Files are written to a temporary folder first.
 */
package net.milenix.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JTextPadDocumentTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Rule
  public EventThreadRule onEventThread = new EventThreadRule();

  private JTextPad editor;

  @Before
  public void openWindow() {
    editor = new JTextPad();
  }

  @After
  public void closeWindow() {
    editor.dispose();
  }

  private File write(String name, byte[] content) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), content);
    return file;
  }

  /**
   * Follows path by item text, one menu level per element, casting a match to JMenu to descend
   * into it. Null entries are skipped. A missing name fails the test.
   */
  private static JMenuItem menuItem(JMenu menu, String... path) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if (item != null && item.getText().equals(path[0])) {
        return path.length == 1 ? item : menuItem((JMenu) item, Arrays.copyOfRange(path, 1, path.length));
      }
    }
    throw new AssertionError("no menu item " + path[0]);
  }

  @Test
  public void openDetectsEncodingAndLineEnds() throws Exception {
    JTextPadDocument pc = editor.openDocument(write("pc.txt", "Hello w\u00f6rld\r\nline 2\r\n".getBytes(StandardCharsets.UTF_8)));
    // The UTF-8 bytes with "ö" show their encoding, and "\r\n" becomes "\n" in the text area while
    // PC line ends are selected.
    assertEquals("Hello w\u00f6rld\nline 2\n", pc.getTextArea().getText());
    assertTrue(pc.pcTerminationStyle.isSelected());
    assertTrue(pc.getStatusBar().getText(), pc.getStatusBar().getText().contains("| UTF-8 | PC |"));

    // A plain ASCII .java file gets Java highlighting and UNIX line ends.
    JTextPadDocument java = editor.openDocument(write("Foo.java", "class Foo {}\n".getBytes(StandardCharsets.US_ASCII)));
    assertEquals("text/java", java.getTextArea().getSyntaxEditingStyle());
    assertTrue(java.unixTerminationStyle.isSelected());

    // With this property set, the Latin-1 bytes, which are not valid UTF-8, are read and reported
    // as ISO-8859-1. The finally block clears it so that other tests see the default.
    System.setProperty("milenix.file.encoding", "ISO-8859-1");
    try {
      JTextPadDocument latin = editor.openDocument(write("latin.txt", "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1)));
      assertEquals("caf\u00e9\n", latin.getTextArea().getText());
      assertTrue(latin.getStatusBar().getText().contains("| ISO-8859-1 | UNIX |"));
    } finally {
      System.clearProperty("milenix.file.encoding");
    }
  }

  @Test
  public void saveWritesLineEndsAndEncodingOfTheDocument() throws Exception {
    File file = write("notes.txt", "caf\u00e9\r\n".getBytes(StandardCharsets.UTF_8));
    JTextPadDocument document = editor.openDocument(file);
    document.getTextArea().append("end\n");
    assertTrue(document.getTabComponent().isChanged());

    document.saveAction.actionPerformed(null);
    // Saving keeps what was read: the appended "end\n" is written as "end\r\n" in UTF-8.
    assertArrayEquals("caf\u00e9\r\nend\r\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
    assertFalse(document.getTabComponent().isChanged());

    document.unixTerminationStyle.setSelected(true);
    menuItem(document.getMenuBar().getMenu(0), "Save with encoding", "ISO-8859-1").doClick();
    // After the switch to UNIX line ends, the "Save with encoding" submenu of the first menu
    // writes "é" as a single Latin-1 byte.
    assertArrayEquals("caf\u00e9\nend\n".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(file.toPath()));
    assertTrue(document.getStatusBar().getText().startsWith("Document written to"));
  }

  @Test
  public void saveAllSavesOnlyChangedTabs() throws Exception {
    File changed = write("changed.txt", "old\n".getBytes(StandardCharsets.UTF_8));
    File untouched = write("untouched.txt", "old\n".getBytes(StandardCharsets.UTF_8));
    editor.openDocument(changed).getTextArea().setText("new\n");
    editor.openDocument(untouched);
    // The file is changed on disk behind the editor. Save all must leave it alone because its tab
    // has no unsaved changes.
    Files.writeString(untouched.toPath(), "changed elsewhere\n");

    editor.saveAllAction.actionPerformed(null);

    assertEquals("new\n", Files.readString(changed.toPath()));
    assertEquals("changed elsewhere\n", Files.readString(untouched.toPath()));
  }

  @Test
  public void closeRemovesTheTabAndTheLastClosesTheWindow() throws Exception {
    JTextPadDocument first = editor.openDocument(write("one.txt", "1\n".getBytes(StandardCharsets.UTF_8)));
    JTextPadDocument second = editor.openDocument(null);
    first.closeAction.actionPerformed(null);
    assertEquals(1, editor.getDocuments().size());
    // Closing one of two tabs keeps the window open. Closing the last one through its tab button
    // hides it.
    assertTrue(editor.isVisible());

    second.getTabComponent().getCloseButton().doClick();
    assertTrue(editor.getDocuments().isEmpty());
    assertFalse(editor.isVisible());
  }

  @Test
  public void windowReopensWhereItWasClosedAtTheLeftEdge() {
    // An x of 0 is the edge case here: the next window must come back at 0 as well.
    editor.setBounds(0, 40, 700, 500);
    editor.exitAction.actionPerformed(null);
    JTextPad next = new JTextPad();
    try {
      assertEquals(0, next.getX());
    } finally {
      next.dispose();
    }
  }

  @Test
  public void viewChecksFollowTheirState() throws Exception {
    JTextPadDocument document = editor.openDocument(null);
    // Line Wrap starts on and White Space off. Clicking the items must change both the text area
    // and the actions' selected state.
    JMenuItem lineWrap = menuItem(document.getMenuBar().getMenu(2), "Line Wrap");
    JMenuItem whiteSpace = menuItem(document.getMenuBar().getMenu(2), "White Space");
    assertTrue(lineWrap.isSelected());
    assertFalse(whiteSpace.isSelected());

    lineWrap.doClick();
    whiteSpace.doClick();
    assertFalse(document.getTextArea().getLineWrap());
    assertTrue(document.getTextArea().isWhitespaceVisible());
    assertFalse(document.lineWrapAction.isSelected());
    assertTrue(document.whiteSpaceAction.isSelected());
  }

  @Test
  public void errorMarkClearsOnTheNextEdit() throws Exception {
    JTextPadDocument document = editor.openDocument(null);
    document.getTextArea().setText("a\nb\n");
    // The count is taken first so the test is independent of the parsers the document already has.
    // The error mark adds one parser, and any edit removes it.
    int parsers = document.getTextArea().getParserCount();
    document.setError(2, "wrong");
    assertEquals(parsers + 1, document.getTextArea().getParserCount());
    document.getTextArea().append("c");
    assertEquals(parsers, document.getTextArea().getParserCount());
  }

  @Test
  public void darkLookAndFeelUsesTheDarkTheme() throws Exception {
    Color background = UIManager.getColor("Panel.background");
    // Color.DARK_GRAY is 64,64,64, a brightness of about 0.25, so LaF.isDark() is true for a
    // window made now. The old colour is restored in finally.
    UIManager.put("Panel.background", Color.DARK_GRAY);
    try {
      JTextPad dark = new JTextPad();
      try {
        assertNotNull(dark.darkTheme);
        Color text = dark.openDocument(null).getTextArea().getBackground();
        assertTrue(text.getRed() + text.getGreen() + text.getBlue() < 3 * 128);
      } finally {
        dark.dispose();
      }
    } finally {
      UIManager.put("Panel.background", background);
    }
  }
}
