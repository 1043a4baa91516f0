package app.platform;

import binding.ClassData;
import names.ClassId;

/**
 * The class-data lookup PlatformBridge kind 1 serves: the data to deserialize a class, or null when
 * the class id is unknown.
 */
public interface BridgeContract {
    ClassData createSource(ClassId classId);
}
