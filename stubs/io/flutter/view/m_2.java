// Stand-in for the Flutter accessibility bridge's string attribute: a range (a = start, b = end) of a label and its kind (c).
package io.flutter.view;

public class m_2 {
    public int a;
    public int b;
    public Object c;
}
