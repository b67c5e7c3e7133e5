/*
 * Drives find and replace through the editor's actions and the dialog's fields, with two documents
 * open: "alpha beta" and "gamma beta Beta". The rule runs set-up, the tests and clean-up on the
 * event thread. Set-up opens the Find dialog and takes it from the windows the editor owns.
 */
package net.milenix.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class FindReplaceTest {

  @Rule
  public EventThreadRule onEventThread = new EventThreadRule();

  private JTextPad editor;
  private JTextPadDocument first;
  private JTextPadDocument second;
  private JFindDialog dialog;

  @Before
  public void openTwoDocuments() {
    editor = new JTextPad();
    first = editor.openDocument(null);
    second = editor.openDocument(null);
    first.getTextArea().setText("alpha beta");
    second.getTextArea().setText("gamma beta Beta");
    editor.setCurrentDocument(first);
    first.getTextArea().setCaretPosition(0);
    editor.findAction.actionPerformed(null);
    for (Window window : editor.getOwnedWindows()) {
      if (window instanceof JFindDialog) {
        dialog = (JFindDialog) window;
      }
    }
  }

  @After
  public void closeWindow() {
    editor.dispose();
  }

  @Test
  public void findNextGoesOnIntoTheNextDocument() {
    assertFalse(dialog.replaceWith.isVisible());
    dialog.toFind.setText("beta");
    dialog.allDocuments.setSelected(true);
    dialog.matchCase.setSelected(true);

    editor.findNextAction.actionPerformed(null);
    assertSame(first, editor.getCurrentDocument());
    // In "alpha beta", "beta" starts at index 6.
    assertEquals(6, first.getTextArea().getSelectionStart());

    editor.findNextAction.actionPerformed(null);
    assertSame(second, editor.getCurrentDocument());
    // The search goes on into the second document. Because case must match, it stops at "beta" at
    // index 6 and not at "Beta" at 11.
    assertEquals(6, second.getTextArea().getSelectionStart());

    // A miss leaves the caret where it was, after the last match.
    editor.findNextAction.actionPerformed(null);
    // 10 is the end of the last match, 6 + 4.
    assertEquals(10, second.getTextArea().getCaretPosition());
    assertEquals("Search passed the end of file", second.getStatusBar().getText());
  }

  @Test
  public void replaceAllCoversEveryDocumentWhenTicked() {
    editor.replaceAction.actionPerformed(null);
    assertTrue(dialog.replaceWith.isVisible());
    dialog.toFind.setText("beta");
    dialog.replaceWith.setText("delta");

    editor.replaceAllAction.actionPerformed(null);
    assertEquals("alpha delta", first.getTextArea().getText());
    // Without All documents, only the current document, first, is changed.
    assertEquals("gamma beta Beta", second.getTextArea().getText());

    dialog.allDocuments.setSelected(true);
    dialog.wholeWords.setSelected(true);
    editor.replaceAllAction.actionPerformed(null);
    // Whole words without Match case matches both "beta" and "Beta". The first document has no
    // "beta" left, so the count is 2 in 1 document. The message appears on first's status bar
    // because first is still current.
    assertEquals("gamma delta delta", second.getTextArea().getText());
    assertEquals("2 occurences of beta in 1 documents replaced", first.getStatusBar().getText());
  }
}
