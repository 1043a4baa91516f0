// Stand-in for a kotlin lambda class that turns a list element into text; kind 10 gives a number with one decimal.
package format;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class Formatters implements Function1<Object, CharSequence> {
    public final int kind;

    public Formatters(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object value) {
        if (kind == 10 && value instanceof Number) {
            return String.format(Locale.ROOT, "%.1f", ((Number) value).doubleValue());
        }
        return String.valueOf(value);
    }
}
