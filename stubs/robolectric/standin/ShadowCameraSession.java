/*
 * Part of the camera stand-in (see StandInCamera): the capture session of the camera device. While a
 * request repeats, every FRAME_INTERVAL_MS each ImageReader among its targets gets a frame of the
 * picture; stopRepeating, abortCaptures and close stop it. Robolectric's own session shadow answers
 * the calls and sends no frame. No capture results are sent; the preview and the analysis need none.
 */
package standin;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class ShadowCameraSession extends ShadowCameraCaptureSessionImpl {
    private static final ScheduledExecutorService SENSOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in camera sensor");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> repeating;

    private synchronized void repeat(CaptureRequest request) {
        stop();
        repeating = SENSOR.scheduleAtFixedRate(() -> {
            long timestamp = System.nanoTime();
            for (Surface target : request.getTargets()) {
                ShadowCameraImageReader reader = ShadowCameraImageReader.forSurface(target);
                if (reader != null) {
                    reader.deliverFrame(timestamp);
                }
            }
        }, StandInCamera.FRAME_INTERVAL_MS, StandInCamera.FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void stop() {
        if (repeating != null) {
            repeating.cancel(false);
            repeating = null;
        }
    }

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        // Always 1 here, where Android gives each request a new sequence id. The callback and
        // handler are never called.
        repeat(request);
        return 1;
    }

    @Implementation
    @Override
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) {
        repeat(request);
        return 1;
    }

    @Implementation
    protected void stopRepeating() {
        stop();
    }

    @Implementation
    protected void abortCaptures() {
        stop();
    }

    @Implementation
    @Override
    protected void close() {
        stop();
        super.close();
    }
}
