package com.unity3d.player.game.wallpaper;

/**
 * What BasicImageDownloader reports when an image can't be saved.
 */
public class ImageError extends Exception {
    /**
     * Stays 0 unless setErrorCode is called. setErrorCode returns this, so it can chain after new.
     */
    private int errorCode;

    public ImageError(String message) {
        super(message);
    }

    public ImageError(Throwable cause) {
        super(cause);
    }

    public ImageError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }
}
