package app.types;

/**
 * How a captured type came to be captured, as TypeSystemContext.captureStatus reports it.
 */
public enum TypeStatus {
}
