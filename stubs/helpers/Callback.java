// Stand-in for library static helpers: the record plugin's start-call parsing and a reflection library's constructor-parameter lookup.
package helpers;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import messaging.MethodCall;
import model.ClassDescriptor;
import names.Name;
import record.RecordConfig;

public final class Callback {
    private Callback() {
    }

    /**
     * Reads path, encoder, bitRate, sampleRate, numChannels, device (an input device id as given by
     * listInputDevices), echoCancel and useLegacy; an absent argument keeps
     * its default.
     */
    public static RecordConfig parseRecordConfig(MethodCall call, Context context) {
        RecordConfig config = new RecordConfig();
        config.path = (String) call.argument("path");
        Object encoder = call.argument("encoder");
        if (encoder != null) config.encoder = (String) encoder;
        Object bitRate = call.argument("bitRate");
        if (bitRate != null) config.bitRate = ((Number) bitRate).intValue();
        Object sampleRate = call.argument("sampleRate");
        if (sampleRate != null) config.sampleRate = ((Number) sampleRate).intValue();
        Object numChannels = call.argument("numChannels");
        if (numChannels != null) config.numChannels = ((Number) numChannels).intValue();
        Object device = call.argument("device");
        if (device != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                if (String.valueOf(info.getId()).equals(String.valueOf(device))) {
                    config.device = info;
                }
            }
        }
        config.echoCancel = Boolean.TRUE.equals(call.argument("echoCancel"));
        config.useLegacy = Boolean.TRUE.equals(call.argument("useLegacy"));
        return config;
    }

    /** The constructor parameter of the class named name, or null when it has none. */
    public static ClassDescriptor.Parameter findParameter(Name name, ClassDescriptor descriptor) {
        for (ClassDescriptor.Parameter parameter : descriptor.getValueParameters()) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }
}
