/*
 * Runs Main with two file arguments and checks that the shared editor opens each one in its own
 * tab, in argument order. main queues its work with invokeLater, so an empty invokeAndWait waits
 * for it to finish before the asserts.
 */
package net.milenix.editor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void leaveStandalone() {
    // Closing the last document of a standalone editor would end the test run.
    Main.runsStandalone = false;
    // The single shared instance is disposed after each test.
    JTextPad.getInstance().dispose();
  }

  @Test
  public void opensEachArgumentInATab() throws Exception {
    File a = tmp.newFile("a.txt");
    File b = tmp.newFile("b.java");
    Files.writeString(a.toPath(), "first\n");
    Files.writeString(b.toPath(), "class B {}\n");

    Main.main(new String[] {a.getPath(), b.getPath()});
    SwingUtilities.invokeAndWait(() -> { });

    JTextPad editor = JTextPad.getInstance();
    assertEquals(2, editor.getDocuments().size());
    assertEquals(b, editor.getDocuments().get(1).getFile());
    // The title names a.txt together with its parent folder, for example "mileNix Textpad
    // [junit123/a.txt]" with that platform's separator.
    assertEquals("mileNix Textpad [" + tmp.getRoot().getName() + File.separator + "a.txt]", editor.getTitle());
  }
}
