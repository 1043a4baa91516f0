// Stand-in for an emoji library's lookup trie node: children by code point, and the entry whose sequence ends here.
package emoji;

import android.util.SparseArray;

public final class CacheMap {
    private final SparseArray<CacheMap> children;
    public EmojiEntry entry;

    public CacheMap(int capacity) {
        children = new SparseArray<>(capacity);
    }

    /** Adds the entry's code points start..end (inclusive) below this node. */
    public void put(EmojiEntry data, int start, int end) {
        int codepoint = data.getCodepointAt(start);
        CacheMap node = children.get(codepoint);
        if (node == null) {
            node = new CacheMap(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.put(data, start + 1, end);
        } else {
            node.entry = data;
        }
    }
}
