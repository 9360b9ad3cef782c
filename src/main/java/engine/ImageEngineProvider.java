/*
 * Supplies one shared PictureSelector ImageEngine that loads every image through Glide, by URL or
 * path. Grid and folder thumbnails are centre-cropped, while the preview overloads keep the whole
 * picture.
 */
package engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image engine PictureSelector draws its pictures with: Glide, centre-cropped in the grid and
 * the folder list, whole in the preview.
 */
public class ImageEngineProvider {
    /**
     * Holds no state, so one instance can serve every selector that asks for it.
     */
    private static final ImageEngine ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            // Loads into the plain ImageView only, with the same request as the shorter overload.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    };

    public static ImageEngine getEngine() {
        return ENGINE;
    }
}
