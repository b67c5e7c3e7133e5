package se.datadosen.component;

import javax.swing.JFileChooser;

/**
 * The file chooser of the tools, made by ChooserFactory.
 */
@SuppressWarnings("serial")
public class FileChooser extends JFileChooser {
}
