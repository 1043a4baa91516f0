// Stand-in for a reflection library's name resolver: turns string-table indexes of compiled metadata into strings.
package naming;

public interface NameResolver {
    String getString(int index);
}
