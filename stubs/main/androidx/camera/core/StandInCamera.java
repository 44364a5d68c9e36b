/*
 * Stand-in for the device camera behind CameraX (androidx.camera is not served by the registry, and a
 * camera cannot run under Robolectric): the camera "sees" one picture. While an ImageAnalysis is bound
 * to a started lifecycle and has an analyzer, frames of that picture (its luminance as the Y plane of a
 * YUV_420_888 image, drawn scaled up in the middle of a FRAME_WIDTH x FRAME_HEIGHT frame) are handed to
 * the analyzer one at a time, a new one FRAME_INTERVAL_MS after the previous frame was closed.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public final class StandInCamera {
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;
    public static final long FRAME_INTERVAL_MS = 100;

    /** What the camera sees; null: no frames (a covered lens). */
    private static volatile Bitmap sPicture;

    private StandInCamera() {
    }

    public static void setPicture(Bitmap picture) {
        sPicture = picture;
    }

    public static Bitmap getPicture() {
        return sPicture;
    }

    /** The Y plane of one frame showing the picture, FRAME_WIDTH x FRAME_HEIGHT bytes, white around it. */
    static byte[] luminanceFrame(Bitmap picture) {
        byte[] y = new byte[FRAME_WIDTH * FRAME_HEIGHT];
        java.util.Arrays.fill(y, (byte) 0xff);
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // the picture fills about 3/4 of the frame: a small one is enlarged by a whole number (each
        // module of a code keeps square, sharp edges), a large one is shrunk
        double fit = Math.min((FRAME_WIDTH * 3 / 4) / (double) w, (FRAME_HEIGHT * 3 / 4) / (double) h);
        double scale = fit >= 1 ? Math.floor(fit) : fit;
        int drawnW = Math.max(1, Math.min(FRAME_WIDTH, (int) (w * scale)));
        int drawnH = Math.max(1, Math.min(FRAME_HEIGHT, (int) (h * scale)));
        int left = (FRAME_WIDTH - drawnW) / 2;
        int top = (FRAME_HEIGHT - drawnH) / 2;
        for (int row = 0; row < drawnH; row++) {
            int srcRow = Math.min(h - 1, (int) (row / scale));
            for (int col = 0; col < drawnW; col++) {
                int argb = pixels[srcRow * w + Math.min(w - 1, (int) (col / scale))];
                int r = (argb >> 16) & 0xff;
                int g = (argb >> 8) & 0xff;
                int b = argb & 0xff;
                int alpha = (argb >>> 24);
                int lum = (299 * r + 587 * g + 114 * b) / 1000;
                lum = (lum * alpha + 255 * (255 - alpha)) / 255; // transparent shows the white behind
                y[(top + row) * FRAME_WIDTH + left + col] = (byte) lum;
            }
        }
        return y;
    }
}
