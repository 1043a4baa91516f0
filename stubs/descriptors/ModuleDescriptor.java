// Stand-in for a reflection library's module descriptor.
package descriptors;

public interface ModuleDescriptor {
}
