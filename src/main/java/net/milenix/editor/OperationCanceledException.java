package net.milenix.editor;

/**
 * Thrown when the user cancels an operation, such as the save question before a document closes.
 */
@SuppressWarnings("serial")
public class OperationCanceledException extends RuntimeException {
}
