// Stand-in for a reflection library's array-argument visitor: receives each element of one array argument.
package visitors;

import constants.ClassLiteral;
import names.ClassId;
import names.Name;

public interface Writer {
    void addValue(Object value);

    void addRecord(ClassId enumClassId, Name enumEntryName);

    void addCallback(ClassLiteral value);

    MethodInitializer createScope(ClassId classId);

    void flushPending();
}
