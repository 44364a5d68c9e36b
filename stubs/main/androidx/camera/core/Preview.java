/*
 * Stand-in for androidx.camera.core.Preview (camera-core is not served by the registry): holds the
 * surface provider the preview would draw into (PreviewView's). The stand-in camera draws no preview.
 */
package androidx.camera.core;

public final class Preview extends UseCase {
    /** Where preview frames go (PreviewView.getSurfaceProvider()). */
    public interface SurfaceProvider {
    }

    private SurfaceProvider mSurfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
