package se.datadosen.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.text.JTextComponent;

/**
 * Binds properties to the public fields of a component holder that are named after their keys.
 * Text components hold the text and check boxes "true" or "false"; fields of other kinds are left
 * alone.
 */
public class PropertyBinder {

  /**
   * Fills the holder's fields from the properties. A holder that manages its import first gets a
   * copy of them, to add its defaults to.
   */
  public static void syncUI(Map<String, String> props, JComponentHolder holder) {
    // A copy, so the defaults the holder adds never reach the caller's map.
    Map<String, Object> variables = new HashMap<>(props);
    if (holder instanceof ManagesImport) {
      ((ManagesImport) holder).importVariables(variables);
    }
    for (Field field : boundFields(holder)) {
      Object value = variables.get(field.getName());
      // A key that is absent leaves its component as it is.
      if (value == null) {
        continue;
      }
      Object component = get(field, holder);
      if (component instanceof JCheckBox) {
        ((JCheckBox) component).setSelected("true".equals(value.toString()));
      } else if (component instanceof JTextComponent) {
        ((JTextComponent) component).setText(value.toString());
      }
    }
  }

  /**
   * Writes each bound field back into the properties.
   */
  public static void getProperties(JComponentHolder holder, Map<String, String> props) {
    for (Field field : boundFields(holder)) {
      Object component = get(field, holder);
      if (component instanceof JCheckBox) {
        // Every bound field is written, and it replaces any value the key already had.
        props.put(field.getName(), String.valueOf(((JCheckBox) component).isSelected()));
      } else if (component instanceof JTextComponent) {
        props.put(field.getName(), ((JTextComponent) component).getText());
      }
    }
  }

  private static List<Field> boundFields(JComponentHolder holder) {
    List<Field> fields = new ArrayList<>();
    // getFields gives the public fields, inherited ones too. Static ones are skipped because they
    // belong to no holder.
    for (Field field : holder.getClass().getFields()) {
      if (!Modifier.isStatic(field.getModifiers())) {
        fields.add(field);
      }
    }
    return fields;
  }

  private static Object get(Field field, JComponentHolder holder) {
    try {
      return field.get(holder);
    } catch (IllegalAccessException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
