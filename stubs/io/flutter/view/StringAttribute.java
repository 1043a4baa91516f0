// Stand-in for the Flutter accessibility bridge's string attribute: a range (start to end) of a label and its type.
package io.flutter.view;

public class StringAttribute {
    public int start;
    public int end;
    public Object type;
}
