// Stand-in for a declaration printer's accessor rendering mode: short "getter for" form, full function, or nothing.
package render;

public enum AccessorStyle {
    SHORT,
    FUNCTION,
    NONE
}
