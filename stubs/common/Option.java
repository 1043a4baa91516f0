// Stand-in for a player position snapshot passed along with a discontinuity.
package common;

public interface Option {
}
