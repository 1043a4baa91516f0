package app.coroutines;

/**
 * The scope type of TailscaleEngine.scope; it carries no members of its own.
 */
public interface CoroutineScope {
}
