// Stand-in for a handle object shared by a holder's fields.
package core;

public final class Handle {
}
