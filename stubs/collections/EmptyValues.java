// Stand-in for kotlin's empty-collection singletons: hands on to kotlin stdlib's emptyList.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyValues {
    private EmptyValues() {
    }

    public static final List LIST = CollectionsKt.emptyList();
    public static final List EMPTY = LIST;
}
