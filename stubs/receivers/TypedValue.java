// Stand-in for a reflection library's receiver value: a value that has a type.
package receivers;

import typing.DelegateType;

public interface TypedValue {
    DelegateType getDelegateType();
}
