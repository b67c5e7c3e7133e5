package se.datadosen.util;

import java.util.Map;

/**
 * A component holder that sees the variables before its fields are filled, and may add defaults.
 */
public interface ManagesImport {

  /**
   * The map is the binder's own copy. Added or replaced values may be any object and are read with
   * toString().
   */
  void importVariables(Map<String, Object> variables);
}
