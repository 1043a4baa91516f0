// Stand-in for the Flutter accessibility bridge's locale string attribute: d is the language tag of the range.
package io.flutter.view;

public class k extends m_2 {
    public String d;
}
