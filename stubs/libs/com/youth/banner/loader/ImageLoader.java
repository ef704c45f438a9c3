package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for youth's banner library (com.youth.banner, not served here): how a Banner page gets its
 * picture. The app subclasses it (util.GlideImageLoader) and loads the page's image into the ImageView.
 */
public abstract class ImageLoader {

    /** Loads one banner image (a URL, a file, a drawable id ... whatever was given to Banner.setImages). */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one banner page shows its image in. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
