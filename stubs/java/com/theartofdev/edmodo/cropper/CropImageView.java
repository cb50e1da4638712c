// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper 2.x, not servable here): only the option enums the app passes to CropImage.ActivityBuilder.
package com.theartofdev.edmodo.cropper;

/** Guidelines and ScaleType only affect the real cropping screen; the stand-in CropImageActivity has none. */
public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    /** How the cropped image is fitted to the requested size. */
    public enum RequestSizeOptions {
        /** No resizing. */
        NONE,
        /** Shrink, keeping the aspect ratio, only if larger than the requested size. */
        RESIZE_INSIDE,
        /** Shrink or grow, keeping the aspect ratio, to fit the requested size. */
        RESIZE_FIT,
        /** Scale to exactly the requested size. */
        RESIZE_EXACT
    }

    private CropImageView() {
    }
}
