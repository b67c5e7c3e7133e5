package se.datadosen.component;

import javax.swing.JLabel;

/**
 * The label of a status bar.
 */
@SuppressWarnings("serial")
public class JStackLabel extends JLabel {
}
