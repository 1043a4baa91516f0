package app.options;

/**
 * The options a load is made with, handed to each loader's buildLoadData.
 */
public final class Options {
}
