// Stand-in for a reflection library's simple (not flexible) type.
package typing;

import typemodel.SimpleTypeMarker;

public class SimpleType implements SimpleTypeMarker {
}
