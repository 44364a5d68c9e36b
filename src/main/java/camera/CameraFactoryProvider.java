package camera;

import android.content.Context;

import androidx.camera.camera2.internal.Camera2CameraFactory;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.InitializationException;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraThreadConfig;

/**
 * Supplies the Camera2-backed camera factory to CameraX; it must keep a public no-argument
 * constructor so it can be instantiated reflectively.
 */
public final class CameraFactoryProvider implements CameraFactory.Provider
{

    public CameraFactoryProvider() {
        super();
    }
    
    @Override
    public final CameraFactory newInstance(final Context context, final CameraThreadConfig cameraThreadConfig, final CameraSelector cameraSelector) throws InitializationException {
        return new Camera2CameraFactory(context, cameraThreadConfig, cameraSelector);
    }
}
