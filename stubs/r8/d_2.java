// Stand-in for the coroutine continuation under its short name: resumeWith hands a result (or a failure) to the waiting code.
package r8;

public interface d_2 {
    void resumeWith(Object result);
}
