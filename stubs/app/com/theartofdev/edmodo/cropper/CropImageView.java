package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image cropper library's CropImageView (not served here): only the guideline
 * option and the crop result the app reads.
 */
public class CropImageView {

    public enum Guidelines { OFF, ON }

    /** The picked image, cropped centred to the ratio the last CropImage builder asked for. */
    public static class CropResult {
        private final Uri picked;

        CropResult(Uri picked) {
            this.picked = picked;
        }

        /** The Uri of the cropped image (a PNG in the cache dir), or the picked Uri when no ratio was asked. */
        public Uri getUri() {
            if (CropImage.aspectX <= 0 || CropImage.aspectY <= 0) {
                return picked;
            }
            // Decodes, crops and writes the file anew on every call, whereas the library's result
            // only holds the saved Uri.
            try (InputStream in = CropImage.context.getContentResolver().openInputStream(picked)) {
                Bitmap src = BitmapFactory.decodeStream(in);
                int w = src.getWidth(), h = src.getHeight();
                int cw = Math.min(w, h * CropImage.aspectX / CropImage.aspectY);
                int ch = Math.min(h, w * CropImage.aspectY / CropImage.aspectX);
                Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
                File file = new File(CropImage.context.getCacheDir(), "cropped.png");
                try (OutputStream out = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return Uri.fromFile(file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
