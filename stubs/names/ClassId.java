// Stand-in for a reflection library's class id: package name plus the class name relative to it (Outer.Inner).
package names;

public final class ClassId {
    public final String packageName;
    public final String relativeName;

    public ClassId(String packageName, String relativeName) {
        this.packageName = packageName;
        this.relativeName = relativeName;
    }

    /** Reads the metadata form "pkg/sub/Outer.Inner". */
    public static ClassId fromString(String value) {
        int slash = value.lastIndexOf('/');
        return new ClassId(slash < 0 ? "" : value.substring(0, slash).replace('/', '.'), value.substring(slash + 1));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassId)) return false;
        ClassId other = (ClassId) o;
        return packageName.equals(other.packageName) && relativeName.equals(other.relativeName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() * 31 + relativeName.hashCode();
    }

    @Override
    public String toString() {
        return packageName.replace('.', '/') + "/" + relativeName;
    }
}
