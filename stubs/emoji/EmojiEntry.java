// Stand-in for an emoji library's emoji metadata: entry index of a repository's metadata list.
package emoji;

import java.nio.ByteBuffer;

import app.platform.PlatformBridge;
import metadata.MetadataList;

public final class EmojiEntry {
    private final PlatformBridge repo;
    private final int index;

    public EmojiEntry(PlatformBridge repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The index-th table of the vector in field 6 of the repository's list. */
    public MetadataList metadataItem() {
        MetadataList list = (MetadataList) repo.first;
        ByteBuffer buffer = list.buffer;
        int field = list.fieldOffset(6) + list.position;
        int element = field + buffer.getInt(field) + 4 + index * 4;
        return new MetadataList(buffer, element + buffer.getInt(element));
    }

    /** Code point i of the entry: element i of the int vector in the item's field 16. */
    public int getCodepointAt(int i) {
        MetadataList item = metadataItem();
        int field = item.fieldOffset(16) + item.position;
        return item.buffer.getInt(field + item.buffer.getInt(field) + 4 + i * 4);
    }
}
