/*
 * Lets one object serve as both an event and a function by carrying an int and a selector. apply
 * ignores its argument and returns the boxed value. invoke uses kind to cast its target and then
 * either passes the value to a state or mode callback or records it as a reason on a trigger.
 */
package playback;

import app.player.EventTime;
import app.player.Trigger;
import common.Option;
import common.Sink;
import function.Consumer;
import util.Event;

public final class IntValueCallback implements Event, Consumer {
    public final int kind;
    public final int value;

    public IntValueCallback(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object apply(Object obj) {
        return Integer.valueOf(this.value);
    }

    /**
     * The event time and both options are ignored, and kind is fixed at 3, so invoke always takes
     * the trigger branch for objects built here.
     */
    public IntValueCallback(EventTime eventTime, int value, Option previous, Option current) {
        this.kind = 3;
        this.value = value;
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((Sink) obj).onStateChanged(this.value);
                return;
            case 1:
                ((Sink) obj).onModeChanged(this.value);
                return;
            default:
                Trigger trigger = (Trigger) obj;
                trigger.getClass();
                int reason = this.value;
                if (reason == 1) {
                    trigger.seeking = true;
                }
                trigger.lastReason = reason;
                return;
        }
    }
}
