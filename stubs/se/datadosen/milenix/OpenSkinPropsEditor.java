/*
 * Example of the mileNix album program's part in starting the skin tool: it opens the Skin
 * Properties Editor for the skin folder named by -Dmilenix.skin.dir.
 */
package se.datadosen.milenix;

import javax.swing.SwingUtilities;

import nl.lordebex.skinprops.SkinPropsEditor;

public class OpenSkinPropsEditor {

  public static void main(String[] args) {
    SwingUtilities.invokeLater(SkinPropsEditor::new);
  }
}
