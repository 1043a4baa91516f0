// Stand-in for a reflection library's class proto: the string-table index of the class name and its enum entries.
package proto;

import java.util.ArrayList;
import java.util.List;

public final class ClassProto {
    public int fqName;
    public final List<Object> enumEntryList = new ArrayList<>();
}
