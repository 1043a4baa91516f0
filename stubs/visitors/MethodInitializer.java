// Stand-in for a reflection library's annotation-arguments visitor: receives each argument of one annotation.
package visitors;

import constants.ClassLiteral;
import names.ClassId;
import names.Name;

public interface MethodInitializer {
    void putEntry(Name name, Object value);

    void replaceEntry(Name name, ClassLiteral value);

    void delegateUpdate(Name name, ClassId enumClassId, Name enumEntryName);

    MethodInitializer createSubscriberFor(ClassId classId, Name name);

    Writer lookupEntry(Name name);

    void flushPending();
}
