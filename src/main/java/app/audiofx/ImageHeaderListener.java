package app.audiofx;

import android.graphics.ImageDecoder;

/** Applies the decoder options used for still images once the header is known. */
public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    /**
     * Called after the header is read and before pixel decoding, so both options apply to this
     * decode.
     */
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        MediaConfigs.useSoftwareAllocator(imageDecoder);
        MediaConfigs.disableMutableRequired(imageDecoder);
    }
}
