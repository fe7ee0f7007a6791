package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for StackBlurManager (not on Maven Central): blurs a copy of an image, each pixel the
 * mean of the pixels within radius of it, across then down.
 */
public class StackBlurManager {

    private final Bitmap image;
    private Bitmap blurred;

    public StackBlurManager(Bitmap image) {
        this.image = image;
        this.blurred = image;
    }

    public void process(int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, across, height, width, width, 1, radius);
        blurLines(across, pixels, width, height, 1, width, radius);
        blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap returnBlurredImage() {
        return blurred;
    }

    /**
     * Blurs each of lines lines of length pixels, the line starting at line * lineStep, its pixels
     * step apart. Beyond its ends a line repeats its end pixels.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[start + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (sum[0] / count) << 24 | (sum[1] / count) << 16
                        | (sum[2] / count) << 8 | sum[3] / count;
                add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sum, in[start + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
