// Stand-in for a tunnel plugin's name rule: a session name is 1 to 15 letters, digits or _=+.- (a network interface name).
package tunnel;

import java.util.regex.Pattern;

public final class NameValidator {
    private NameValidator() {
    }

    public static final Pattern namePattern = Pattern.compile("[a-zA-Z0-9_=+.-]{1,15}");
}
