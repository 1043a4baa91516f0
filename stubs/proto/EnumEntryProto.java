// Stand-in for a reflection library's enum entry proto: the string-table index of the entry name.
package proto;

public final class EnumEntryProto {
    public int name;
}
