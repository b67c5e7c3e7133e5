/*
 * Keeps the plain title and the changed flag in separate fields and rebuilds the label from both
 * whenever either setter runs, so the star is never added twice. The close button is handed out by
 * getCloseButton for the owner to attach its close action.
 */
package net.milenix.editor;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The component of a document's tab: its title, a mark while it has unsaved changes, and a close
 * button.
 */
@SuppressWarnings("serial")
public class JTabComponent extends JPanel {

  private JLabel titleLabel = new JLabel();
  private JButton closeButton = new JButton("\u00d7");
  private String title = "";
  private boolean changed = false;

  public JTabComponent() {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    setOpaque(false);
    closeButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    closeButton.setContentAreaFilled(false);
    // A button that can't take focus leaves keyboard focus where it was when clicked.
    closeButton.setFocusable(false);
    closeButton.setToolTipText("Close");
    add(titleLabel);
    add(closeButton);
  }

  public JButton getCloseButton() {
    return closeButton;
  }

  public void setTitle(String title) {
    this.title = title;
    updateLabel();
  }

  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
    updateLabel();
  }

  private void updateLabel() {
    // For example, title "notes.txt" with changed true shows "*notes.txt", and false shows it bare
    // again.
    titleLabel.setText(changed ? "*" + title : title);
  }
}
