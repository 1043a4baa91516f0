// Stand-in for the Flutter event-channel stream handler: gets the event sink on listen and drops it on cancel.
package messaging;

public interface StreamListener {
    void setRemoteFlag(EventOutlet callback);

    void onCancel();
}
