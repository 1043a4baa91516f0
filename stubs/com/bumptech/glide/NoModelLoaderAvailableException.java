// Stand-in for the image library's unchecked "no model loader found" exception.
package com.bumptech.glide;

public final class NoModelLoaderAvailableException extends RuntimeException {
    public NoModelLoaderAvailableException(String message) {
        super(message);
    }
}
