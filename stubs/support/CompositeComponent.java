// Stand-in for a dependency-injection component built from four instance providers, two resolvers and its owner.
package support;

import holders.SinkHolder;

import inject.InstanceSource;

/**
 * Only keeps the seven constructor arguments in public final fields.
 */
public class CompositeComponent {
    public final InstanceSource first;
    public final InstanceSource second;
    public final InstanceSource third;
    public final InstanceSource fourth;
    public final Resolver firstResolver;
    public final Resolver secondResolver;
    public final SinkHolder owner;

    public CompositeComponent(InstanceSource first, InstanceSource second, InstanceSource third, InstanceSource fourth,
            Resolver firstResolver, Resolver secondResolver, SinkHolder owner) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.firstResolver = firstResolver;
        this.secondResolver = secondResolver;
        this.owner = owner;
    }
}
