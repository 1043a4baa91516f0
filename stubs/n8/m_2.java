// Stand-in for kotlin's Unit under its short name: hands on to kotlin.Unit.
package n8;

import kotlin.Unit;

public final class m_2 {
    private m_2() {
    }

    public static final Unit a = Unit.INSTANCE;
}
