/*
 * Stand-in for the phone's screen compositor as a SurfaceView sees it (Robolectric's own shadow gives
 * a SurfaceView no surface): the view's holder has a surface, and when the view asks for a buffer
 * size (setFixedSize) the screen creates the surface at that size, telling the holder's callbacks
 * surfaceCreated and surfaceChanged on the main looper. The camera preview (PreviewView) hands that
 * surface to CameraX.
 */
package standin;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowScreenSurfaceView extends ShadowSurfaceView {
    private final ScreenSurfaceHolder holder = new ScreenSurfaceHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    private static final class ScreenSurfaceHolder extends FakeSurfaceHolder {
        private Surface surface;

        @Override
        public synchronized Surface getSurface() {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(false));
            }
            return surface;
        }

        /**
         * Only setFixedSize sends surfaceCreated, and nothing sends surfaceDestroyed, unlike
         * Android, which follows the window's surface.
         */
        @Override
        public void setFixedSize(int width, int height) {
            new Handler(Looper.getMainLooper()).post(() -> {
                boolean created = surface != null;
                getSurface();
                for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    if (!created) {
                        callback.surfaceCreated(this);
                    }
                    callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
                }
            });
        }
    }
}
