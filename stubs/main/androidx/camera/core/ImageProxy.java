/*
 * Stand-in for androidx.camera.core.ImageProxy (camera-core is not served by the registry): one camera
 * frame; the analyzer must close it before the next frame is delivered.
 */
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    int getFormat();

    PlaneProxy[] getPlanes();

    /** The frame as an android.media.Image (YUV_420_888; plane 0 is the Y plane). */
    @ExperimentalGetImage
    Image getImage();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
