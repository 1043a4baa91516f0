// Stand-in for a dependency-injection component built from a context provider and its owner.
package support;

import android.support.v4.media.session.w_2;
import providers.ContextSource;

public class BasicComponent {
    public final ContextSource context;
    public final w_2 owner;

    public BasicComponent(ContextSource context, w_2 owner) {
        this.context = context;
        this.owner = owner;
    }
}
