package app.body;

import java.nio.charset.StandardCharsets;

import libtailscale.RequestBody;

/**
 * A local API request body given as text, handed to the engine as its UTF-8 bytes.
 */
public final class TextBody implements RequestBody {
    public final String text;

    public TextBody(String text) {
        this.text = text;
    }

    @Override
    public byte[] read() {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
