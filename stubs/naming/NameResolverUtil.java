// Stand-in for a reflection library's name resolver helpers: the class id (getClassId) and the name (getName) at a string-table index.
package naming;

public final class NameResolverUtil {
    private NameResolverUtil() {
    }

    /** The class id at string-table index of compiled metadata ("pkg/Outer.Inner"). */
    public static names.ClassId getClassId(NameResolver resolver, int index) {
        return names.ClassId.fromString(resolver.getString(index));
    }

    /** The name at string-table index of compiled metadata. */
    public static names.Name getName(NameResolver resolver, int index) {
        return new names.Name(resolver.getString(index));
    }
}
