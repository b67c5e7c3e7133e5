/*
 * Checks PropertyBinder on a holder of Swing fields. syncUI fills text and selection from the map
 * after the holder's import adds defaults to a copy, and getProperties writes them back. The
 * button label and the non-public field are left alone in both directions.
 */
package se.datadosen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class PropertyBinderTest {

  /**
   * ManagesImport lets the holder supply defaults before the fields are filled.
   */
  public static class Holder implements JComponentHolder, ManagesImport {
    public JTextField name = new JTextField();
    public JTextArea notes = new JTextArea();
    public JCheckBox enabled = new JCheckBox();
    public JButton action = new JButton("Go");
    JTextField hidden = new JTextField();

    @Override
    public void importVariables(Map<String, Object> variables) {
      // name has no entry in the map, so this default is what the field shows.
      variables.putIfAbsent("name", "default");
    }
  }

  @Test
  public void fieldsAreFilledAfterImportAndWrittenBack() {
    Map<String, String> props = new HashMap<>();
    props.put("notes", "some notes");
    props.put("enabled", "true");
    props.put("action", "Stop");
    props.put("hidden", "secret");
    Holder holder = new Holder();

    PropertyBinder.syncUI(props, holder);
    assertEquals("default", holder.name.getText());
    assertEquals("some notes", holder.notes.getText());
    assertTrue(holder.enabled.isSelected());
    assertEquals("Go", holder.action.getText());
    assertEquals("", holder.hidden.getText());
    assertFalse("the import gets a copy", props.containsKey("name"));

    holder.enabled.setSelected(false);
    holder.name.setText("");
    PropertyBinder.getProperties(holder, props);
    assertEquals("false", props.get("enabled"));
    // A cleared field is written as an empty string, not removed.
    assertEquals("", props.get("name"));
    assertEquals("Stop", props.get("action"));
    assertEquals("secret", props.get("hidden"));
  }
}
