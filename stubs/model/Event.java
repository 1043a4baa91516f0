// Stand-in for an observed event; observers get it as is.
package model;

public interface Event {
}
