// Stand-in for a reflection library's enum constant, kept by its entry name.
package constants;

import names.ClassId;
import names.Name;

public final class Event {
    public final Name enumEntryName;

    public Event(ClassId enumClassId, Name enumEntryName) {
        this.enumEntryName = enumEntryName;
    }
}
