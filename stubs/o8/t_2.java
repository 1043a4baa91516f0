// Stand-in for the obfuscated kotlin empty list singleton: hands on to collections.EmptyValues.LIST.
package o8;

import collections.EmptyValues;

import java.util.List;

public final class t_2 {
    private t_2() {
    }

    public static final List n = EmptyValues.LIST;
}
