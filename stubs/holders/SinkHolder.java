// Stand-in for a holder of the event sink a task reports to; also the context of the image loader registry and the owner of the injection components.
package holders;

public class SinkHolder {
    public Object sink;
}
