/*
 * Part of the camera stand-in (see StandInCamera): an ImageReader that the camera writes to. A frame
 * of the picture is queued for acquireNextImage/acquireLatestImage and the reader's listener is told
 * on its executor; a reader for another format than YUV_420_888 (the image analysis's) gets none.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

@Implements(ImageReader.class)
public class ShadowCameraImageReader extends ShadowImageReader {
    private static final Map<Surface, ShadowCameraImageReader> BY_SURFACE = new ConcurrentHashMap<>();
    @RealObject private ImageReader reader;
    private final ArrayDeque<Image> frames = new ArrayDeque<>();

    static ShadowCameraImageReader forSurface(Surface surface) {
        return BY_SURFACE.get(surface);
    }

    @Implementation
    @Override
    protected Surface nativeGetSurface() {
        Surface surface = super.nativeGetSurface();
        BY_SURFACE.put(surface, this);
        return surface;
    }

    @Implementation
    protected Image acquireNextImage() {
        // Unlike Android's ImageReader, which throws IllegalStateException once maxImages images
        // are held and not closed, this stub never limits acquired images and queues frames
        // without bound.
        synchronized (frames) {
            return frames.poll();
        }
    }

    @Implementation
    protected Image acquireLatestImage() {
        synchronized (frames) {
            Image latest = null;
            while (!frames.isEmpty()) {
                latest = frames.poll();
            }
            return latest;
        }
    }

    void deliverFrame(long timestamp) {
        Bitmap picture = StandInCamera.getPicture();
        if (picture == null || reader.getImageFormat() != ImageFormat.YUV_420_888) {
            return;
        }
        Frame frame = new Frame(reader.getWidth(), reader.getHeight(), timestamp,
                StandInCamera.luminanceFrame(picture, reader.getWidth(), reader.getHeight()));
        synchronized (frames) {
            frames.add(frame);
        }
        ImageReader.OnImageAvailableListener listener = ReflectionHelpers.getField(reader, "mListener");
        Executor executor = ReflectionHelpers.getField(reader, "mListenerExecutor");
        if (listener != null && executor != null) {
            executor.execute(() -> listener.onImageAvailable(reader));
        }
    }

    /** One YUV_420_888 frame: the Y plane given, U and V neutral grey. */
    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final long timestamp;
        private final Plane[] planes;

        Frame(int width, int height, long timestamp, byte[] luminance) {
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
            byte[] chroma = new byte[(width / 2) * (height / 2)];
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[] {plane(luminance, width), plane(chroma, width / 2), plane(chroma.clone(), width / 2)};
        }

        private static Plane plane(byte[] data, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Empty here. After close, a real Image throws IllegalStateException on further calls; a
         * Frame stays readable.
         */
        @Override
        public void close() {
        }
    }
}
