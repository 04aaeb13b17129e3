/*
 * Loads images into an ImageView through Glide, using one instance created when the class loads.
 * Each call passes the view to Glide.with, which ties the request to that view's lifecycle.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads images into views with Glide. */
public final class PLImageLoaderUtil {

    private static final PLImageLoaderUtil INSTANCE = new PLImageLoaderUtil();

    private PLImageLoaderUtil() {
    }

    public static PLImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * The placeholder resource shows while the image loads and also when the load fails; the
     * circle variant below adds a circle crop to the same options.
     */
    public void loadImage(String url, int placeholder, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void loadCircleImage(String url, int placeholder, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
