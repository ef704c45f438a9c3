// Stand-in for TakePhoto (com.jph.takephoto, not served here): only the members the app calls.
package com.jph.takephoto.model;

/**
 * What TakePhoto hands to takeSuccess: the picture taken.
 */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
