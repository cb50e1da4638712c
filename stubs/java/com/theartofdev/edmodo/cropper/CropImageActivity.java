// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper 2.x, not servable here): crops the source image without a cropping screen (centre crop to the asked shape), saves it in the cache dir and returns it.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The source is the builder's Uri, else the intent's data; with neither, the user picks an image
 * first. A fixed aspect ratio takes the largest centred square, otherwise the whole image is kept;
 * OVAL masks an ellipse (a circle when square) and leaves the corners transparent. The result is
 * resized as asked and written as JPEG (PNG for OVAL) unless another format is asked. Success
 * returns RESULT_OK with the file Uri as data and a CropImage.ActivityResult; a source that cannot
 * be read returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
public class CropImageActivity extends Activity {

    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null) {
            source = getIntent().getData();
        }
        if (source != null) {
            cropAndFinish(source);
        } else if (savedInstanceState == null) {
            // Only content pickers are offered; the library's chooser also lists camera apps for
            // taking a new photo.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // No read permission is asked for first, unlike the library's activity, which requests
            // READ_EXTERNAL_STORAGE when isReadExternalStoragePermissionsRequired is true; an
            // image that cannot be read ends in the error result instead.
            cropAndFinish(CropImage.getPickImageResultUri(this, data));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void cropAndFinish(Uri source) {
        Intent result = new Intent();
        try {
            Uri output = Uri.fromFile(crop(source));
            result.setData(output);
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output, null));
            setResult(RESULT_OK, result);
        } catch (Exception | OutOfMemoryError e) {
            Exception error = e instanceof Exception ? (Exception) e : new IOException(e);
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, error));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private File crop(Uri source) throws IOException {
        Intent options = getIntent();
        boolean oval = options.getSerializableExtra(CropImage.EXTRA_CROP_SHAPE) == CropImageView.CropShape.OVAL;
        Bitmap image = decode(source);

        int width = image.getWidth();
        int height = image.getHeight();
        if (options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            // The square stands for the library's default 1:1 ratio; CropImage.ActivityBuilder
            // here has no setter for any other ratio.
            width = height = Math.min(width, height);
        }
        Rect area = new Rect((image.getWidth() - width) / 2, (image.getHeight() - height) / 2, 0, 0);
        area.right = area.left + width;
        area.bottom = area.top + height;

        int[] size = outputSize(options, width, height);
        Bitmap cropped = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF target = new RectF(0, 0, size[0], size[1]);
        if (oval) {
            canvas.drawOval(target, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(image, area, target, paint);
        image.recycle();

        Bitmap.CompressFormat format = (Bitmap.CompressFormat) options.getSerializableExtra(CropImage.EXTRA_COMPRESS_FORMAT);
        if (format == null) {
            format = oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        }
        int quality = options.getIntExtra(CropImage.EXTRA_COMPRESS_QUALITY, 90);
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(format, quality, out)) {
                throw new IOException("Failed to write the cropped image");
            }
        } finally {
            cropped.recycle();
        }
        return file;
    }

    /** The size of the crop after the requested-size options. */
    private static int[] outputSize(Intent options, int width, int height) {
        int requestedWidth = options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int requestedHeight = options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
        CropImageView.RequestSizeOptions sizeOptions =
                (CropImageView.RequestSizeOptions) options.getSerializableExtra(CropImage.EXTRA_REQUESTED_SIZE_OPTIONS);
        if (requestedWidth <= 0 || requestedHeight <= 0 || sizeOptions == null
                || sizeOptions == CropImageView.RequestSizeOptions.NONE) {
            return new int[]{width, height};
        }
        if (sizeOptions == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            return new int[]{requestedWidth, requestedHeight};
        }
        float scale = Math.min(requestedWidth / (float) width, requestedHeight / (float) height);
        if (sizeOptions == CropImageView.RequestSizeOptions.RESIZE_INSIDE && scale >= 1f) {
            return new int[]{width, height};
        }
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    /** Decodes the image, sampled down to at most MAX_DECODE_SIZE a side, and turns it upright. */
    private Bitmap decode(Uri source) throws IOException {
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Failed to decode image: " + source);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_DECODE_SIZE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(resolver, source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + source);
        }
        int degrees = rotation(resolver, source);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static InputStream open(ContentResolver resolver, Uri source) throws IOException {
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new IOException("Failed to open image: " + source);
        }
        return in;
    }

    private static int rotation(ContentResolver resolver, Uri source) {
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = open(resolver, source)) {
                    exif = new ExifInterface(in);
                }
            } else if (ContentResolver.SCHEME_FILE.equals(source.getScheme())) {
                exif = new ExifInterface(source.getPath());
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
