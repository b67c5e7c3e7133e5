package net.milenix.editor;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The Find and Replace dialog of an editor window. It holds what to search for and how; its buttons
 * run the owner's find and replace actions, which read these fields.
 */
@SuppressWarnings("serial")
public class JFindDialog extends JDialog {

  public enum Mode {
    FIND, REPLACE
  }

  /**
   * Package-private: the owner's actions and the tests read and set these.
   */
  JTextField toFind = new JTextField(30);
  JTextField replaceWith = new JTextField(30);
  JRadioButton up = new JRadioButton("Up");
  JRadioButton down = new JRadioButton("Down", true);
  JCheckBox matchCase = new JCheckBox("Match case");
  JCheckBox wholeWords = new JCheckBox("Whole words");
  JCheckBox regExp = new JCheckBox("Regular expression");
  JCheckBox allDocuments = new JCheckBox("All documents");

  private JLabel replaceLabel = new JLabel("Replace with:");
  private JButton replaceButton;
  private JButton replaceAllButton;

  public JFindDialog(JTextPad owner) {
    // Not modal, so the editor stays usable while the dialog is open.
    super(owner, "Find", false);
    ButtonGroup direction = new ButtonGroup();
    direction.add(up);
    direction.add(down);
    // The buttons share the owner's actions, so they take their names and enabled states from
    // them.
    JButton findNextButton = new JButton(owner.findNextAction);
    replaceButton = new JButton(owner.replaceNextAction);
    replaceAllButton = new JButton(owner.replaceAllAction);
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(e -> setVisible(false));

    // Hidden components take no room, so Find mode shows no gap for the replace controls.
    setLayout(new MigLayout("wrap 3, hidemode 3", "[][grow,fill][fill]"));
    add(new JLabel("Find:"));
    add(toFind);
    add(findNextButton);
    add(replaceLabel);
    add(replaceWith);
    add(replaceButton);
    // "skip" leaves the label column empty, and "split 2" puts both radio buttons in the middle
    // cell.
    add(up, "skip, split 2");
    add(down);
    add(replaceAllButton);
    add(matchCase, "skip, split 2");
    add(wholeWords);
    add(closeButton);
    add(regExp, "skip, split 2");
    add(allDocuments);
    // Enter anywhere in the dialog runs Find Next.
    getRootPane().setDefaultButton(findNextButton);
    setMode(Mode.FIND);
  }

  /**
   * In FIND mode the replace field and buttons are hidden.
   */
  public void setMode(Mode mode) {
    boolean replace = mode == Mode.REPLACE;
    setTitle(replace ? "Replace" : "Find");
    replaceLabel.setVisible(replace);
    replaceWith.setVisible(replace);
    replaceButton.setVisible(replace);
    replaceAllButton.setVisible(replace);
    // Repacked so the window shrinks or grows with the replace controls.
    pack();
  }
}
