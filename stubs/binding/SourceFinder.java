// Stand-in for a reflection library's class source lookup: the source element a class id comes from.
package binding;

import names.ClassId;

public interface SourceFinder {
    Object find(ClassId classId);
}
