// Stand-in for the class modifiers a declaration printer may write.
package render;

public enum ModifierKind {
    INNER,
    DATA,
    INLINE,
    VALUE,
    FUN
}
