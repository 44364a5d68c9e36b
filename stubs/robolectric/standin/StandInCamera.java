/*
 * Stand-in for the phone's back camera under CameraX (a camera cannot run under Robolectric). The
 * real CameraX (camera-camera2) finds camera "0" on the CameraManager: a back lens with a LIMITED
 * level, whose stream map offers YUV_420_888, JPEG and PRIVATE outputs at 640x480 and 320x240. While
 * a capture session repeats a request (ShadowCameraSession), the camera "sees" one picture: every
 * FRAME_INTERVAL_MS each ImageReader the request targets (ShadowCameraImageReader) gets a
 * YUV_420_888 frame of it, its luminance in the Y plane, drawn in the middle of the frame on white.
 * A test sets the picture with setPicture, which also puts the camera on the CameraManager (that
 * list is emptied after each test); null: no frames (a covered lens).
 */
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.util.Size;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

public final class StandInCamera {
    public static final String CAMERA_ID = "0";
    public static final long FRAME_INTERVAL_MS = 33;
    // the stream map takes the camera HAL's format codes: BLOB for JPEG, IMPLEMENTATION_DEFINED for PRIVATE
    private static final int HAL_BLOB = 0x21;
    private static final int HAL_IMPLEMENTATION_DEFINED = 0x22;

    /** What the camera sees; null: no frames. */
    private static volatile Bitmap sPicture;

    private StandInCamera() {
    }

    public static void setPicture(Bitmap picture) {
        sPicture = picture;
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        try {
            if (!Arrays.asList(manager.getCameraIdList()).contains(CAMERA_ID)) {
                ((ShadowCameraManager) Shadow.extract(manager)).addCamera(CAMERA_ID, backCamera());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Bitmap getPicture() {
        return sPicture;
    }

    private static CameraCharacteristics backCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder();
        // the preview takes the smaller PRIVATE size: the display under Robolectric is 320 wide
        for (Size size : new Size[] {new Size(640, 480), new Size(320, 240)}) {
            streams.addOutputSize(ImageFormat.YUV_420_888, size)
                    .addOutputSize(HAL_BLOB, size)
                    .addOutputSize(HAL_IMPLEMENTATION_DEFINED, size);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        return characteristics;
    }

    /** The Y plane of a width x height frame showing the picture, white around it. */
    static byte[] luminanceFrame(Bitmap picture, int width, int height) {
        byte[] y = new byte[width * height];
        Arrays.fill(y, (byte) 0xff);
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // the picture fills about 3/4 of the frame: a small one is enlarged by a whole number (each
        // module of a code keeps square, sharp edges), a large one is shrunk
        double fit = Math.min((width * 3 / 4) / (double) w, (height * 3 / 4) / (double) h);
        double scale = fit >= 1 ? Math.floor(fit) : fit;
        int drawnW = Math.max(1, Math.min(width, (int) (w * scale)));
        int drawnH = Math.max(1, Math.min(height, (int) (h * scale)));
        int left = (width - drawnW) / 2;
        int top = (height - drawnH) / 2;
        for (int row = 0; row < drawnH; row++) {
            int srcRow = Math.min(h - 1, (int) (row / scale));
            for (int col = 0; col < drawnW; col++) {
                int argb = pixels[srcRow * w + Math.min(w - 1, (int) (col / scale))];
                int lum = (299 * ((argb >> 16) & 0xff) + 587 * ((argb >> 8) & 0xff) + 114 * (argb & 0xff)) / 1000;
                int alpha = argb >>> 24;
                lum = (lum * alpha + 255 * (255 - alpha)) / 255; // transparent shows the white behind
                y[(top + row) * width + left + col] = (byte) lum;
            }
        }
        return y;
    }
}
