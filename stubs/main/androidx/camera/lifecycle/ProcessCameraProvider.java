/*
 * Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (camera-lifecycle is not served by the
 * registry): binds use cases to a lifecycle; a bound ImageAnalysis gets frames of StandInCamera's
 * picture until it is unbound or its lifecycle is destroyed. Must be called on the main thread.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider sInstance = new ProcessCameraProvider();

    /** bound use case -> the lifecycle it is bound to */
    private final Map<UseCase, LifecycleOwner> mBound = new LinkedHashMap<>();

    private ProcessCameraProvider() {
    }

    /** The process-wide provider (already initialised: the future is done). */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(sInstance);
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        for (UseCase useCase : useCases) {
            if (useCase == null || mBound.containsKey(useCase)) {
                continue;
            }
            mBound.put(useCase, lifecycleOwner);
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).attach(lifecycleOwner);
            }
        }
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbindOwnedBy(source);
            }
        });
        return new Camera() {
        };
    }

    public boolean isBound(UseCase useCase) {
        return mBound.containsKey(useCase);
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (mBound.remove(useCase) != null && useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).detach();
            }
        }
    }

    public void unbindAll() {
        unbind(mBound.keySet().toArray(new UseCase[0]));
    }

    private void unbindOwnedBy(LifecycleOwner owner) {
        List<UseCase> owned = new ArrayList<>();
        for (Map.Entry<UseCase, LifecycleOwner> entry : mBound.entrySet()) {
            if (entry.getValue() == owner) {
                owned.add(entry.getKey());
            }
        }
        unbind(owned.toArray(new UseCase[0]));
    }
}
