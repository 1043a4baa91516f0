// Stand-in for the Flutter accessibility bridge's locale string attribute: locale is the language tag of the range.
package io.flutter.view;

public class LocaleStringAttribute extends StringAttribute {
    public String locale;
}
