/*
 * Part of the camera stand-in (see StandInCamera): one YUV_420_888 frame, its Y plane given, U and V
 * neutral grey.
 */
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

final class FrameProxy implements ImageProxy {
    private final int mWidth;
    private final int mHeight;
    private final CountDownLatch mClosed;
    private final Plane[] mPlanes;
    private final FrameImage mImage;

    FrameProxy(int width, int height, byte[] luminance, CountDownLatch closed) {
        mWidth = width;
        mHeight = height;
        mClosed = closed;
        byte[] chroma = new byte[(width / 2) * (height / 2)];
        Arrays.fill(chroma, (byte) 128);
        mPlanes = new Plane[] {
                new Plane(ByteBuffer.wrap(luminance), width, 1),
                new Plane(ByteBuffer.wrap(chroma.clone()), width / 2, 1),
                new Plane(ByteBuffer.wrap(chroma), width / 2, 1),
        };
        mImage = new FrameImage();
    }

    @Override
    public void close() {
        mImage.closed = true;
        mClosed.countDown();
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return mPlanes.clone();
    }

    @Override
    public Image getImage() {
        return mImage;
    }

    private static final class Plane extends Image.Plane implements PlaneProxy {
        private final ByteBuffer mBuffer;
        private final int mRowStride;
        private final int mPixelStride;

        Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            mBuffer = buffer;
            mRowStride = rowStride;
            mPixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return mRowStride;
        }

        @Override
        public int getPixelStride() {
            return mPixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return mBuffer;
        }
    }

    private final class FrameImage extends Image {
        volatile boolean closed;
        private final long mTimestamp = System.nanoTime();

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public long getTimestamp() {
            return mTimestamp;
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
            return mPlanes.clone();
        }

        @Override
        public void close() {
            FrameProxy.this.close();
        }
    }
}
