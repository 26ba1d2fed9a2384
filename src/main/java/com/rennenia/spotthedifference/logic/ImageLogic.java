/*
 * Picks a picture pair for one round and decides whether a touch hits one of its differences. The
 * constructor chooses a random pair not yet in the static usedImages list, which every instance
 * shares until resetUsedImages clears it. It then reads that pair's difference points, stored as
 * x/y percentage pairs. calculateIfPointClicked measures both image views, turns the percentages
 * into pixels, tests the touch against a box around each point and records new hits in
 * pointsApproved, setting allPoints once every point has been found.
 */
package com.rennenia.spotthedifference.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.rennenia.spotthedifference.R;
import com.rennenia.spotthedifference.constants.ImageHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * @description Provides means for image operations.
 * Responsible for translating percentages to pixels. Provides random image feature.
 */
public class ImageLogic {

    /**
     * The order matters: getPointsFromImage finds the points by imageFirstResId, so the image must
     * be chosen first.
     */
    public ImageLogic() {
        getRandomImage();
        getPointsFromImage();
    }

    private int imageFirstResId;
    private int imageSecondResId;

    private int imgFirstWidth;
    private int imgSecondWidth;
    private int imgFirstHeight;

    private int imgSecondHeight;

    private int[] imgFirstPositionOnScreen = new int[2];
    private int[] imgSecondPositionOnScreen = new int[2];

    private boolean allPoints;//all points were clicked

    private ArrayList<int[]> points = new ArrayList<int[]>();

    private ArrayList<int[]> pixelPointsFirst = new ArrayList<int[]>();
    private ArrayList<int[]> pixelPointsSecond = new ArrayList<int[]>();
    private static ArrayList<Integer> usedImages = new ArrayList<Integer>();
    /**
     * Indices into points that have been found; calculateIfPointClicked checks it to return -2 for
     * a repeat.
     */
    private ArrayList<Integer> pointsApproved = new ArrayList<Integer>();

    private ArrayList<int[]> pixelPointsFirstCalculate = new ArrayList<int[]>();
    private ArrayList<int[]> pixelPointsSecondCalculate = new ArrayList<int[]>();

    /**
     * Decodes a drawable scaled down for a reqWidth by reqHeight target. A first pass reads only
     * the size, then the larger of the two rounded-up ratios becomes inSampleSize. Example: a
     * 1000x600 image for 300x300 gives a height ratio of 2 and a width ratio of 4, so it is
     * decoded at sample size 4, about 250x150. When both ratios are 1 or less, the image is
     * decoded at full size.
     */
    public static Bitmap shrinkBitmap(Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int heightRatio = (int)Math.ceil((float)options.outHeight/(float)reqHeight);
        int widthRatio = (int)Math.ceil((float)options.outWidth/(float)reqWidth);

        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Sets up the image view position information - top left corner coordinates.
     */
    public void getImagePosition (ImageView imageFirst, ImageView imageSecond) {

        // getLocationOnScreen gives screen coordinates, and sizes are only set after layout, so
        // this must run once the views are laid out.
        imageFirst.getLocationOnScreen(imgFirstPositionOnScreen);
        imgFirstWidth = imageFirst.getWidth();
        imgFirstHeight = imageFirst.getHeight();

        imageSecond.getLocationOnScreen(imgSecondPositionOnScreen);
        imgSecondWidth = imageSecond.getWidth();
        imgSecondHeight = imageSecond.getHeight();
    }

    /**
     * Scales each percentage point by the measured widths and heights, so getImagePosition must
     * run first. First image values stay relative to its view's top left; for the second image the
     * calculate list adds the view's screen y but not its x. Example: point (50, 20) on a 400x300
     * second view whose top is at screen y 600 gives (200, 60), and (200, 660) in the calculate
     * list.
     */
    public void getImagePixelPoints () {

        for (int i = 0; i < points.size(); i++) {
            int x = points.get(i)[0];
            int y = points.get(i)[1];

            int xPxImgFirst = (int)(imgFirstWidth * (x / 100.0f));
            int yPxImgFirst = (int)(imgFirstHeight * (y / 100.0f));

            int xPxImgSecond = (int)(imgSecondWidth * (x / 100.0f));
            int xPxImgSecondCalculate = (int)(imgSecondWidth * (x / 100.0f));
            int yPxImgSecond = (int)(imgSecondHeight * (y / 100.0f));
            int yPxImgSecondCalculate = yPxImgSecond + imgSecondPositionOnScreen[1];

            int[] valsFirst = {xPxImgFirst, yPxImgFirst};
            pixelPointsFirst.add(valsFirst);
            pixelPointsFirstCalculate.add(valsFirst);

            int[] valsSecond = {xPxImgSecond, yPxImgSecond};
            int[] valsSecondCalculate = {xPxImgSecondCalculate, yPxImgSecondCalculate};
            pixelPointsSecond.add(valsSecond);
            pixelPointsSecondCalculate.add(valsSecondCalculate);
        }
    }

    /**
     * Checks if all images were used
     * @return <b>True</b> if every image pair has already been used.
     */
    public static boolean checkIfAllImgsUsed() {
        // Compares counts only; this holds because getRandomImage adds each index once.
        if (ImageHelper.IMAGE_ARRAY.length == usedImages.size()) {
            return true;
        } else {
            return false;
        }
    }

    private void getRandomImage() {

        int arrayLength = ImageHelper.IMAGE_ARRAY.length;
        Random randomNumber = new Random();

        // An index already used is replaced by the lowest unused one. When every index is used,
        // getNotUsedImage returns -1 and the array lookup below throws, so callers must reset
        // usedImages before that point.
        int selected = randomNumber.nextInt(arrayLength);

        for (int j = 0; j < usedImages.size(); j++) {
            if (selected == usedImages.get(j).intValue()) {
                selected = getNotUsedImage();
                break;
            }
        }

        this.imageFirstResId = ImageHelper.IMAGE_ARRAY[selected][0];
        this.imageSecondResId = ImageHelper.IMAGE_ARRAY[selected][1];
        usedImages.add(Integer.valueOf(selected));

    }

    /**
     * Finds the first image that has not been used yet.
     * @return index of the first unused image, or -1 if all were used
     */
    private int getNotUsedImage() {

        int index = -1;
        boolean check = false;

        for (int i = 0; i < ImageHelper.IMAGE_ARRAY.length; i++) {

            for (int j = 0; j < usedImages.size(); j++) {
                if (i == usedImages.get(j).intValue()) {
                    check = true;
                }
            }

            if (check == false) {
                return i;
            }

            check = false;

        }
        return index;
    }

    private void getPointsFromImage() {

        int arrayLength = ImageHelper.IMAGE_ARRAY.length;

        // Each IMAGE_ARRAY row holds the first and second image ids, followed by x, y pairs from
        // index 2; the row is matched by its first image id. Example: a row {first, second, 30,
        // 40, 70, 10} yields points (30, 40) and (70, 10).
        for (int i = 0; i < arrayLength; i++) {

            if (imageFirstResId == ImageHelper.IMAGE_ARRAY[i][0]) {

                for (int j = 2; j < ImageHelper.IMAGE_ARRAY[i].length; j=j+2) {
                    int pointsArr[] = new int[2];
                    pointsArr[0] = ImageHelper.IMAGE_ARRAY[i][j];
                    pointsArr[1] = ImageHelper.IMAGE_ARRAY[i][j+1];
                    points.add(pointsArr);
                }

            }

        }

    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 35 dp at density 1.5 gives 52.5 +
     * 0.5, which is 53.
     */
    private int getPixelsFromDips(View v, float dips) {
        final float scale = v.getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Checks if point clicked by user
     * @return index of the clicked point, -2 if it was already found, -1 if no point was hit
     */
    public int calculateIfPointClicked (Resources res, ImageView imageFirst, ImageView imageSecond,float coordX, float coordY) {

        // getImagePixelPoints uses the sizes measured here, so these two calls must stay in this
        // order.
        getImagePosition (imageFirst, imageSecond);
        getImagePixelPoints();

        // The box half-size is 35 dp, or 50 dp when the isTablet resource is true.
        boolean isTablet = res.getBoolean(R.bool.isTablet);

        for (int i = 0; i < points.size(); i++) {

            // X passes when coordX is at least one of the two left edges (point x minus border)
            // and at most one of the two right edges. With views of equal width both x values
            // match, so a point at x 200 with a 70 px border accepts 130 to 270.
            if ((coordX >= (pixelPointsFirst.get(i)[0] - getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_X_TABLET : CLICK_BORDER_X ))
                    || coordX >= (pixelPointsSecondCalculate.get(i)[0] - getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_X_TABLET : CLICK_BORDER_X)))
                    && ((coordX <= (pixelPointsFirst.get(i)[0] + getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_X_TABLET : CLICK_BORDER_X )))
                            || (coordX <= (pixelPointsSecondCalculate.get(i)[0] + getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_X_TABLET : CLICK_BORDER_X )))))  {

                // The second view's screen top splits the touch: at or above it, y is checked
                // against the first image's point, and at or below it against the second image's
                // point, which already includes that top.
                if (((coordY >= (pixelPointsFirst.get(i)[1] - getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_Y_TABLET : CLICK_BORDER_Y )))
                        && (coordY <= imgSecondPositionOnScreen[1]))
                        || ((coordY >= (pixelPointsSecondCalculate.get(i)[1] - getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_Y_TABLET : CLICK_BORDER_Y)))
                                && (coordY >= imgSecondPositionOnScreen[1]))) {

                    if (((coordY <= (pixelPointsFirst.get(i)[1] + getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_Y_TABLET : CLICK_BORDER_Y )))
                            && (coordY <= imgSecondPositionOnScreen[1]))
                            || ((coordY <= (pixelPointsSecondCalculate.get(i)[1] + getPixelsFromDips(imageFirst, isTablet? CLICK_BORDER_Y_TABLET : CLICK_BORDER_Y )))
                                    && (coordY >= imgSecondPositionOnScreen[1]))) {
                        //point clicked - check if it is clicked again
                        for (int point: pointsApproved) {

                            if (i == point) {
                                return -2;
                            }

                        }

                        // The first point in list order whose box holds the touch wins; once the
                        // recorded count equals the number of points, allPoints is set.
                        pointsApproved.add(i);
                        if (pointsApproved.size() == points.size()) {
                            this.allPoints = true;
                        }
                        return i;

                    }    
                }                    
            }

        }

        return -1;
    }

    public boolean getIfAllPoints() {
        return allPoints;
    }

    public void setIfAllPoints(boolean allPoints) {
        this.allPoints = allPoints;
    }

    public ArrayList<Integer> getPointsApproved() {
        return pointsApproved;
    }

    /**
     * Adds without a duplicate check and without updating allPoints.
     */
    public void addToPointsApproved(int i) {
        this.pointsApproved.add(i);
    }

    public int getImageFirstResId() {
        return imageFirstResId;
    }
    public int getImageSecondResId() {
        return imageSecondResId;
    }

    public ArrayList<int[]> getPoints() {
        return points;
    }

    public ArrayList<int[]> getPixelPointsFirst() {
        return pixelPointsFirst;
    }

    public ArrayList<int[]> getPixelPointsSecond() {
        return pixelPointsSecond;
    }

    public ArrayList<Integer> getUsedImages() {
        return usedImages;
    }

    /**
     * Clears the list shared by all instances, so the next constructor may pick any pair again.
     */
    public static void resetUsedImages() {
        if (usedImages != null) {
            usedImages.clear();
        }
    }

    /**
     * Half-widths of the hit box in dp, converted with getPixelsFromDips.
     */
    private static final int CLICK_BORDER_X = 35;
    private static final int CLICK_BORDER_Y = 35;
    private static final int CLICK_BORDER_X_TABLET = 50;
    private static final int CLICK_BORDER_Y_TABLET = 50;

}
