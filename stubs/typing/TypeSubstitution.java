// Stand-in for a reflection library's type substitution: replaces the types it maps, other types stay.
package typing;

import java.util.Map;

import typemodel.TypeMarker;

public class TypeSubstitution {
    public final Map<TypeMarker, TypeMarker> replacements;

    public TypeSubstitution(Map<TypeMarker, TypeMarker> replacements) {
        this.replacements = replacements;
    }

    /** The replacement of type, or type itself when it has none; variance does not change it here. */
    public TypeMarker substitute(int variance, SimpleType type) {
        TypeMarker replacement = replacements.get(type);
        return replacement != null ? replacement : type;
    }
}
