/*
 * Stand-in for androidx.camera.core.ImageAnalysis (camera-core is not served by the registry). Bound to
 * a lifecycle by ProcessCameraProvider, it hands the analyzer frames of StandInCamera's picture on the
 * analyzer's executor while the lifecycle is at least STARTED; like STRATEGY_KEEP_ONLY_LATEST, the next
 * frame is made only after the analyzer closed the previous one.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ImageAnalysis extends UseCase {
    private static final String TAG = "ImageAnalysis";

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    /** Receives each frame; it must close the ImageProxy when done. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final int mBackpressureStrategy;
    private Executor mExecutor;
    private Analyzer mAnalyzer;
    private volatile LifecycleOwner mOwner;
    private Thread mFrameThread;

    private ImageAnalysis(int backpressureStrategy) {
        mBackpressureStrategy = backpressureStrategy;
    }

    public int getBackpressureStrategy() {
        return mBackpressureStrategy;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        mExecutor = executor;
        mAnalyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        mExecutor = null;
        mAnalyzer = null;
    }

    /** Starts the frames (stand-in internals: called by ProcessCameraProvider.bindToLifecycle). */
    public synchronized void attach(LifecycleOwner owner) {
        detach();
        mOwner = owner;
        Thread thread = new Thread(() -> deliverFrames(owner), "StandInCamera-frames");
        thread.setDaemon(true);
        mFrameThread = thread;
        thread.start();
    }

    /** Stops the frames (stand-in internals: called by ProcessCameraProvider on unbind). */
    public synchronized void detach() {
        mOwner = null;
        if (mFrameThread != null) {
            mFrameThread.interrupt();
            mFrameThread = null;
        }
    }

    private void deliverFrames(LifecycleOwner owner) {
        try {
            while (mOwner == owner) {
                Bitmap picture = StandInCamera.getPicture();
                Executor executor;
                Analyzer analyzer;
                synchronized (this) {
                    executor = mExecutor;
                    analyzer = mAnalyzer;
                }
                if (picture != null && analyzer != null
                        && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    CountDownLatch closed = new CountDownLatch(1);
                    FrameProxy frame = new FrameProxy(StandInCamera.FRAME_WIDTH, StandInCamera.FRAME_HEIGHT,
                            StandInCamera.luminanceFrame(picture), closed);
                    try {
                        executor.execute(() -> analyzer.analyze(frame));
                    } catch (RejectedExecutionException e) {
                        Log.w(TAG, "analyzer executor is shut down; no more frames");
                        return;
                    }
                    closed.await();
                }
                Thread.sleep(StandInCamera.FRAME_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // unbound
        }
    }

    public static final class Builder {
        private int mBackpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setBackpressureStrategy(int strategy) {
            mBackpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(mBackpressureStrategy);
        }
    }
}
