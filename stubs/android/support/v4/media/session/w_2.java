// Stand-in for an obfuscated holder class: n_3 holds the event sink a task reports to; also the context of the image loader registry.
package android.support.v4.media.session;

public class w_2 {
    public Object n_3;
}
