package net.milenix.editor;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.ToolTipSupplier;

import se.datadosen.util.StringCodec;

/**
 * Tooltips for a translation such as texts_sv.properties: over a key=value line, the key's English
 * text from the file beside it without the language suffix (texts.properties).
 */
public class EnglishLookupSupplier implements ToolTipSupplier {

  /**
   * Read once, when the translation's style is set; null when the file's name has no language
   * suffix or there is no English file beside it.
   */
  private Properties english;

  public EnglishLookupSupplier(File file) {
    // Group 2 keeps only the extension: "texts_sv.properties" and "texts_pt_BR.properties" both
    // give "texts.properties". A name without such a suffix comes back unchanged.
    String englishName = file.getName().replaceFirst("_[a-zA-Z]{2,3}(_[a-zA-Z]{2})?(\\.[^.]*)$", "$2");
    File englishFile = new File(file.getParentFile(), englishName);
    // An unchanged name means the file is not a translation, so it would otherwise look itself up.
    if (!englishName.equals(file.getName()) && englishFile.isFile()) {
      try {
        Properties loaded = new Properties();
        // The English bytes are decoded with the same encoding detection as the editor, so a UTF-8
        // file reads correctly.
        loaded.load(new StringReader(new StringCodec().decode(Files.readAllBytes(englishFile.toPath()))));
        // Set only after a whole load, so a failed read leaves null.
        english = loaded;
      } catch (IOException ex) {
        // An unreadable English file gives no tooltips.
      }
    }
  }

  @Override
  public String getToolTipText(RTextArea textArea, MouseEvent e) {
    if (english == null) {
      return null;
    }
    try {
      int line = textArea.getLineOfOffset(textArea.viewToModel2D(e.getPoint()));
      int start = textArea.getLineStartOffset(line);
      Properties lineProperties = new Properties();
      // The line is parsed alone with the file's own rules, so "key = value", ':' separators and
      // comments all work.
      lineProperties.load(new StringReader(textArea.getText(start, textArea.getLineEndOffset(line) - start)));
      Set<String> keys = lineProperties.stringPropertyNames();
      // A blank or comment line holds no key.
      if (keys.isEmpty()) {
        return null;
      }
      // A key that has no English text gives null, so no tooltip shows.
      return english.getProperty(keys.iterator().next());
    } catch (BadLocationException | IOException ex) {
      return null;
    }
  }
}
