package com.jieli.bluetoothbox.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a picture (an album cover) for use as a screen background.
 */
public class ImageGauss {
    /**
     * The picture is shrunk by this factor before blurring; the drawable scales it back up.
     */
    private static final int SCALE = 4;
    /**
     * Box radius in pixels of the shrunk picture; each pass averages 2 * RADIUS + 1 pixels.
     */
    private static final int RADIUS = 4;

    /**
     * Returns a blurred copy of the bitmap as a drawable; the bitmap itself is left unchanged.
     */
    public static Drawable BlurImages(Bitmap bitmap, Context context) {
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A horizontal then a vertical box pass: a cheap approximation of a Gaussian blur.
        boxBlur(pixels, temp, w, h, 1, w);
        boxBlur(temp, pixels, h, w, w, 1);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * Averages each pixel of src with its RADIUS neighbours on either side along one direction
     * and writes it to dst. A line has length pixels step apart; lines start lineStep apart.
     * Neighbours past the edge are left out of the average.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = src[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
