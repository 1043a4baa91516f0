// Stand-in for the profile installer's diagnostics callback.
package profiles;

public interface InstallDiagnostics {
    void logCompressedProfile();

    void reportResult(int resultCode, Object diagnostics);
}
