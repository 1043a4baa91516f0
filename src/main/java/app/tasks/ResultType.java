package app.tasks;

/**
 * How a string list was found stored: as JSON, in the platform's older encoding, or as a plain
 * string where a list was expected.
 */
public enum ResultType {
    JSON_ENCODED,
    PLATFORM_ENCODED,
    UNEXPECTED_STRING
}
