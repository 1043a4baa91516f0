// Stand-in for a reflection library's enum constant: the enum class id and the entry name.
package constants;

import names.ClassId;
import names.Name;

public final class Event {
    public final ClassId enumClassId;
    public final Name enumEntryName;

    public Event(ClassId enumClassId, Name enumEntryName) {
        this.enumClassId = enumClassId;
        this.enumEntryName = enumEntryName;
    }
}
