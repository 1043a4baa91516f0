// Stand-in for a reflection library's class descriptor: the class id and the value parameters of its constructor.
package model;

import java.util.List;

import names.ClassId;
import names.Name;

public interface ClassDescriptor {
    ClassId getClassId();

    List<? extends Parameter> getValueParameters();

    interface Parameter {
        Name getName();

        Object getType();
    }
}
