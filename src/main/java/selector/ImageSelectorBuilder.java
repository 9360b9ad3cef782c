/*
 * Fluent builder that turns photo paths into LocalMedia items and opens PictureSelector's external
 * preview with the shared Glide engine. The setters only store values and start reads them all at
 * once, so the order of the setter calls does not matter. The context must be an Activity, because
 * start casts it.
 */
package selector;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.PictureSelector;
import com.dalsatro.live_monitor.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import engine.ImageEngineProvider;

/**
 * Shows chosen photos full screen through PictureSelector, starting at the photo whose index is
 * passed as the count.
 */
public class ImageSelectorBuilder {
    private Context context;
    private int maxCount;
    /**
     * Starts empty, so start without setSelectedImages opens a preview with no items; the list
     * passed in is stored as is.
     */
    private List<String> selectedImages = new ArrayList<>();
    private boolean showCamera;
    private boolean previewEnabled;
    private boolean cropEnabled;

    /**
     * Returns a new builder on every call, so settings never carry over from one use to the next.
     */
    public static ImageSelectorBuilder getInstance() {
        return new ImageSelectorBuilder();
    }

    public ImageSelectorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImageSelectorBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImageSelectorBuilder setSelectedImages(List<String> selectedImages) {
        this.selectedImages = selectedImages;
        return this;
    }

    public ImageSelectorBuilder setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImageSelectorBuilder setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        return this;
    }

    public ImageSelectorBuilder setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return this;
    }

    public void start() {
        List<LocalMedia> medias = new ArrayList<>();
        for (String path : selectedImages) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            // Every path is marked as JPEG, whatever its actual format.
            media.setMimeType(PictureMimeType.ofJPEG());
            medias.add(media);
        }
        // Throws ClassCastException if the context is not an Activity; the camera, crop and
        // preview flags are false unless their setters ran.
        PictureSelector.create((Activity) context)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(ImageEngineProvider.getEngine())
                .isCamera(showCamera)
                .isEnableCrop(cropEnabled)
                .isPreviewImage(previewEnabled)
                .isNotPreviewDownload(true)
                .openExternalPreview(maxCount, medias);
    }
}
