package se.datadosen.util;

/**
 * Marks a panel whose public component fields are named after property keys, for PropertyBinder.
 */
public interface JComponentHolder {
}
