/*
 * Checks code completion and translation tooltips on a real editor window. Each test makes its own
 * JTextPad on the event thread and disposes it afterwards. Work that touches Swing is handed to
 * the event thread through onEventThread, one task at a time.
 */
package net.milenix.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static net.milenix.editor.EventThreadRule.onEventThread;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompletionTest {

  static {
    // MouseEvent's class set-up takes the toolkit lock: done while the toolkit thread handles a
    // mouse event of a shown window, it deadlocks, so it is done before any window shows.
    new MouseEvent(new JLabel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
  }

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private JTextPad editor;

  @Before
  public void openWindow() throws Exception {
    editor = onEventThread(JTextPad::new);
  }

  @After
  public void closeWindow() {
    editor.dispose();
  }

  private String complete(String text, int caret) throws Exception {
    RSyntaxTextArea textArea = onEventThread(() -> {
      JTextPadDocument document = editor.openDocument(null);
      document.getTextArea().setText(text);
      document.getTextArea().setCaretPosition(caret);
      // A single choice is inserted in a later event.
      document.completeCodeAction.actionPerformed(null);
      return document.getTextArea();
    });
    // onEventThread runs after the events already queued, so this second call reads the text only
    // after the completion event has inserted its choice.
    return onEventThread(textArea::getText);
  }

  @Test
  public void completionAddsClosingBraceOnlyWhenMissing() throws Exception {
    // With the caret at the end of "x ${tit", completion adds the closing brace. When "}" already
    // follows the caret, no second brace is added. A bare word completes without braces.
    assertEquals("x ${title}", complete("x ${tit", 7));
    assertEquals("x ${title} y", complete("x ${tit} y", 7));
    assertEquals("mainClass", complete("mai", 3));
  }

  private String toolTipOverLine(JTextPadDocument document, int line) throws Exception {
    // Making the document current and laying out the window gives the text area real bounds, so
    // modelToView2D returns a usable position.
    editor.setCurrentDocument(document);
    editor.validate();
    RSyntaxTextArea textArea = document.getTextArea();
    // The point is the top left of the line's first character, moved two pixels inward so that
    // viewToModel2D in the supplier maps back to that line.
    Point point = textArea.modelToView2D(textArea.getLineStartOffset(line)).getBounds().getLocation();
    MouseEvent event = new MouseEvent(textArea, MouseEvent.MOUSE_MOVED, 0, 0, point.x + 2, point.y + 2, 0, false);
    return textArea.getToolTipSupplier().getToolTipText(textArea, event);
  }

  @Test
  public void translationLinesShowTheirEnglishText() throws Exception {
    // modelToView2D and the supplier need the event thread, so the whole check runs there as one
    // task.
    onEventThread(() -> {
      showsTheEnglishText();
      return null;
    });
  }

  private void showsTheEnglishText() throws Exception {
    Files.writeString(new File(tmp.getRoot(), "texts.properties").toPath(), "hello=Hello\nbye=Goodbye\n");
    File swedish = new File(tmp.getRoot(), "texts_sv.properties");
    Files.writeString(swedish.toPath(), "# Swedish\nhello = Hej\nnew=Ny\n");
    JTextPadDocument document = editor.openDocument(swedish);
    assertNull(toolTipOverLine(document, 0));
    assertEquals("Hello", toolTipOverLine(document, 1));
    assertNull(toolTipOverLine(document, 2));

    File danish = new File(tmp.getRoot(), "other_da.properties");
    Files.writeString(danish.toPath(), "hello=Hej\n");
    // No other.properties lies beside the Danish file, so there is nothing to look up. A file
    // without a language suffix gets no tooltip supplier at all.
    assertNull(toolTipOverLine(editor.openDocument(danish), 0));
    assertNull(editor.openDocument(tmp.newFile("plain.txt")).getTextArea().getToolTipSupplier());
  }
}
