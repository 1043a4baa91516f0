// Stand-in for a library's poolable item, handed back to a pool for reuse.
package pool;

public class RecycledItem {
}
