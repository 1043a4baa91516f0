// Stand-in for a plugin's value listener: onValue receives each new value pushed to Dart.
package tunnel;

public interface ValueListener {
    void onValue(String value);
}
