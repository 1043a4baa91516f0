// Stand-in for libtailscale's AppContext: the host callbacks the mesh engine asks for (state store, syspolicy, device and interface info).
package libtailscale;

import policy.NoSuchKeyException;

public interface AppContext {
    boolean bindSocketToNetwork(int fd);

    String decryptFromPref(String key);

    void encryptToPref(String key, String value);

    String getDeviceName();

    String getInstallSource();

    String getInterfacesAsJson() throws java.net.SocketException;

    String getOSVersion();

    String getPlatformDNSConfig();

    long getSDKInt();

    String getStateStoreKeysJSON();

    boolean getSyspolicyBooleanValue(String key) throws NoSuchKeyException;

    String getSyspolicyStringArrayJSONValue(String key) throws NoSuchKeyException;

    String getSyspolicyStringValue(String key) throws NoSuchKeyException;

    byte[] getUserCACertsPEM();

    String hardwareAttestationKeyCreate();

    void hardwareAttestationKeyLoad(String id);

    byte[] hardwareAttestationKeyPublic(String id);

    void hardwareAttestationKeyRelease(String id);

    byte[] hardwareAttestationKeySign(String id, byte[] data);

    boolean hardwareAttestationKeySupported();

    boolean isChromeOS();

    boolean isClientLoggingEnabled();

    void log(String tag, String message);

    boolean shouldUseGoogleDNSFallback();
}
