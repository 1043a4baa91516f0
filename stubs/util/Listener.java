// Stand-in for a player's listener callback: dispatch receives one event.
package util;

public interface Listener {
    void dispatch(Object event);
}
