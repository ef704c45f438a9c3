// Stand-in for TakePhoto (com.jph.takephoto, not served here): only the members the app calls.
package com.jph.takephoto.model;

/**
 * One picture taken: its file path, and the path of a compressed copy (null when none was made).
 */
public class TImage {
    private final String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
