package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the image cropper library's CropImage (not served here): the system image picker
 * takes the place of the crop screen, and CropImageView.CropResult crops the picked image. Being a
 * stand-in, it keeps the context and ratio the last builder saw in static fields.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static Context context;
    static int aspectX, aspectY;

    public static ActivityBuilder activity() {
        aspectX = 0;
        aspectY = 0;
        return new ActivityBuilder();
    }

    /** The result of the picker, or null when there is no data. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data == null ? null : new CropImageView.CropResult(data.getData());
    }

    public static class ActivityBuilder {

        /**
         * Ignored in this stub, unlike the library, whose crop screen shows guidelines as set
         * here.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Asks for an aspect ratio of x:y. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        /** Opens the system image picker for the activity's result. */
        public void start(Activity activity) {
            context = activity.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
