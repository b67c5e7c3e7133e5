package se.datadosen.component;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * An action with an on/off state, kept in SELECTED_KEY so that its check box menu items follow
 * it. Subclasses read the new state with isSelected() in actionPerformed.
 */
@SuppressWarnings("serial")
public abstract class ToggleAction extends AbstractAction {

  public ToggleAction(String name) {
    super(name);
    // Swing keeps a button and its action in step only when the key already has a value.
    putValue(SELECTED_KEY, Boolean.FALSE);
  }

  public boolean isSelected() {
    // A missing or non-Boolean value counts as off.
    return Boolean.TRUE.equals(getValue(SELECTED_KEY));
  }

  public void setSelected(boolean selected) {
    // The property change makes every check box menu item built on this action follow the new
    // state.
    putValue(SELECTED_KEY, selected);
  }

  public JCheckBoxMenuItem createJCheckBoxMenuItem() {
    return new JCheckBoxMenuItem(this);
  }
}
