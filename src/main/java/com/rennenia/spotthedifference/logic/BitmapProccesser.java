package com.rennenia.spotthedifference.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sizes pictures to the display before they are decoded.
 */
public class BitmapProccesser {

    /**
     * These fields hold the result of the last readDimens call and are shared by every caller.
     */
    public static int imageWidth;
    public static int imageHeight;

    /**
     * Reads the picture's size without decoding it; a picture wider than the display is scaled
     * down to the display's width, keeping its proportions.
     */
    public static void readDimens(Resources res, int resId) {
	BitmapFactory.Options options = new BitmapFactory.Options();
	// Only the bounds are read, so no pixels are allocated and decodeResource returns no bitmap.
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeResource(res, resId, options);
	imageWidth = options.outWidth;
	imageHeight = options.outHeight;

	int displayWidth = res.getDisplayMetrics().widthPixels;
	if (imageWidth > displayWidth) {
	    // The height is scaled before the width is overwritten, because it needs the old width.
	    // For example, 1440x960 on a 1080 px display gives 960 * 1080 / 1440 = 720.
	    imageHeight = imageHeight * displayWidth / imageWidth;
	    imageWidth = displayWidth;
	}
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
	return ImageLogic.shrinkBitmap(res, resId, reqWidth, reqHeight);
    }
}
