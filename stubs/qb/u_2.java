// Stand-in for a coroutine scope under its short name: the receiver a plugin action's lambda runs in.
package qb;

public interface u_2 {
}
