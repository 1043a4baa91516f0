// Stand-in for an emoji library's flatbuffer table (the metadata list and each of its items): a table position in a little-endian buffer.
package metadata;

import java.nio.ByteBuffer;

public class MetadataList {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataList(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /**
     * The offset of field slot from the table start, or 0 when the field is absent. The table
     * starts with the signed distance back to its vtable, which holds its own size, the table size,
     * and one 2-byte offset per field slot from byte 4 on.
     */
    public int fieldOffset(int slot) {
        int vtable = position - buffer.getInt(position);
        return slot < buffer.getShort(vtable) ? buffer.getShort(vtable + slot) : 0;
    }
}
