// Stand-in for the obfuscated kotlin collection helpers (listOf(element), toList), handed on to kotlin stdlib, and the metadata readers p (class id) and t (name) at a string-table index.
package com.bumptech.glide;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class c_2 {
    private c_2() {
    }

    public static List D(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List b(Collection items) {
        return CollectionsKt.toList(items);
    }

    /** The class id at string-table index of compiled metadata ("pkg/Outer.Inner"). */
    public static names.ClassId p(naming.NameResolver resolver, int index) {
        return names.ClassId.fromString(resolver.getString(index));
    }

    /** The name at string-table index of compiled metadata. */
    public static names.Name t(naming.NameResolver resolver, int index) {
        return new names.Name(resolver.getString(index));
    }
}
