// Stand-in for a dependency-injection component built from a context provider and its owner.
package support;

import holders.SinkHolder;

import providers.ContextSource;

public class BasicComponent {
    public final ContextSource context;
    public final SinkHolder owner;

    public BasicComponent(ContextSource context, SinkHolder owner) {
        this.context = context;
        this.owner = owner;
    }
}
