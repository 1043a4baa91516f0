// Stand-in for a library comparator chosen by kind; kind 12 orders base URLs by priority, lowest first.
package sorting;

import java.util.Comparator;

import manifest.BaseUrl;

public final class KindComparator implements Comparator<Object> {
    public KindComparator(int kind) {
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((BaseUrl) a).priority, ((BaseUrl) b).priority);
    }
}
